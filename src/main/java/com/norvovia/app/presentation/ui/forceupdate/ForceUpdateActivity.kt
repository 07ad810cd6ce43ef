package com.norvovia.app.presentation.ui.forceupdate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatButton
import android.widget.ImageView
import com.norvovia.app.R
import com.norvovia.app.common.constant.AppConstants

class ForceUpdateActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)

        // "pt-BR" and "es-US" get their own banners; any other language code gets the English one.
        val banner = when(AppConstants.getCurrentLanguage()) {
            "pt-BR" -> R.drawable.ic_cards_resume_pt
            "es-US" -> R.drawable.ic_cards_resume_es
            else -> R.drawable.ic_cards_resume_en
        }

        findViewById<ImageView>(R.id.banner).setImageResource(banner)

        findViewById<AppCompatButton>(R.id.update).setOnClickListener {
            val appPackageName = packageName
            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=$appPackageName")
                    )
                )
            } catch (anfe: ActivityNotFoundException) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                    )
                )
            }
        }
    }
}
