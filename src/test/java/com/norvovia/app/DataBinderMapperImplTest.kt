package com.norvovia.app

import android.databinding.DataBindingUtil
import android.databinding.ViewDataBinding
import android.support.v7.app.AppCompatActivity
import android.view.View
import com.norvovia.app.databinding.ActivityNotificationListBinding
import com.norvovia.app.databinding.ActivityShareAppBinding
import com.norvovia.app.databinding.ActivitySideRightMenuBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataBinderMapperImplTest {

    private fun activity() = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun eachDataBoundLayoutIsBoundToItsOwnViews() {
        val share: ActivityShareAppBinding = DataBindingUtil.setContentView(activity(), R.layout.activity_share_app)
        assertSame(share.root.findViewById<View>(R.id.inviteFriends), share.inviteFriends)
        val menu: ActivitySideRightMenuBinding = DataBindingUtil.setContentView(activity(), R.layout.activity_side_right_menu)
        assertSame(menu.root.findViewById<View>(R.id.appitoVersion), menu.appitoVersion)
        val list: ActivityNotificationListBinding = DataBindingUtil.setContentView(activity(), R.layout.activity_notification_list)
        assertSame(list.root.findViewById<View>(R.id.notificationList), list.notificationList)
    }

    @Test
    fun tagsLayoutIdsAndBadRootsAreSortedOut() {
        val mapper = DataBinderMapperImpl()
        assertEquals(R.layout.activity_side_right_menu, mapper.getLayoutId("layout/activity_side_right_menu_0"))
        assertEquals(0, mapper.getLayoutId("layout/activity_chat_0"))
        assertEquals("shareAppViewModelInView", mapper.convertBrIdToString(2))

        val view = View(activity())
        assertNull(mapper.getDataBinder(null, view, R.layout.widget_match_card))
        view.tag = "layout/activity_notification_list_0"
        expect<IllegalArgumentException> { mapper.getDataBinder(null, view, R.layout.activity_share_app) }
        view.tag = null
        expect<RuntimeException> { mapper.getDataBinder(null, view, R.layout.activity_share_app) }
    }

    private inline fun <reified T : Throwable> expect(block: () -> ViewDataBinding?) {
        try {
            block()
            fail("expected ${T::class.java.simpleName}")
        } catch (e: Throwable) {
            if (e !is T) throw e
        }
    }
}
