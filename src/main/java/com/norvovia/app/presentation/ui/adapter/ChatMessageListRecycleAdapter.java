/*
 * Renders a chat thread. Sent messages use the right-hand bubble with no sender details; received
 * ones use the left-hand bubble with avatar, initials and nickname. A message may carry text and
 * an image attachment, read either from a content URI or from the inline attachment string decoded
 * by ImageUtil.convert. The bubble shows the thumbnail the message generates, and tapping it opens
 * ImageViewerActivity with a scene transition from that image. Avatars are loaded by Glide, keyed
 * by the sender's picture hash.
 */
package com.norvovia.app.presentation.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvovia.app.R;
import com.norvovia.app.common.constant.AppConstants;
import com.norvovia.app.common.utils.ImageUtil;
import com.norvovia.app.data.model.ChatMessage;
import com.norvovia.app.presentation.ui.activity.ImageViewerActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ChatMessageListRecycleAdapter extends RecyclerView.Adapter<ChatMessageListRecycleAdapter.ChatMessageViewHolder> {

    public static String base64ImageToView;

    public class ChatMessageViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup llMessageLeft;
        public ViewGroup llMessageRight;
        public CircleImageView imgPhoto;
        public ImageView imgAttachmentLeft;
        public ImageView imgAttachmentRight;
        public TextView txtMessageLeft;
        public TextView txtMessageRight;
        public TextView txtUserNickName;
        public TextView txtUserInitials;

        public ChatMessageViewHolder(View view) {
            super(view);
            llMessageLeft = (ViewGroup) view.findViewById(R.id.ll_chat_message_left);
            llMessageRight = (ViewGroup) view.findViewById(R.id.ll_chat_message_right);
            imgPhoto = (CircleImageView) view.findViewById(R.id.img_chat_user_photo);
            imgAttachmentLeft = (ImageView) view.findViewById(R.id.img_attachment_left);
            imgAttachmentRight = (ImageView) view.findViewById(R.id.img_attachment_right);
            txtMessageLeft = (TextView) view.findViewById(R.id.txt_chat_message_left);
            txtMessageRight = (TextView) view.findViewById(R.id.txt_chat_message_right);
            txtUserNickName = (TextView) view.findViewById(R.id.txt_chat_user_nickname);
            txtUserInitials = (TextView) view.findViewById(R.id.txt_chat_user_initials);
        }
    }

    private List<ChatMessage> messageList;
    private Activity activity;
    private Context context;

    public ChatMessageListRecycleAdapter(List<ChatMessage> messageList, Activity activity, Context ctx) {
        this.messageList = messageList;
        this.activity = activity;
        this.context = ctx;
    }

    /**
     * Does nothing when the message has no picture hash, leaving the initials the caller set up.
     * Otherwise it hides the initials and Glide loads the sender's profile URL as a bitmap. Using
     * the hash as signature makes a changed picture miss the cached one, and a failed load shows
     * the default field image.
     */
    private void setupImage(ChatMessage message, CircleImageView imgPhoto, TextView txtUserInitials) {
        if (!TextUtils.isEmpty(message.getPicHash())) {
            txtUserInitials.setVisibility(View.INVISIBLE);
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.field_default_image).signature(new ObjectKey(message.getPicHash()));
            Glide.with(context)
                 .asBitmap()
                 .load(AppConstants.generateProfileURL(context, message.getSenderUserId()))
                 .apply(options)
                 .into(AppConstants.generateSimpleTarget(imgPhoto, txtUserInitials, message.getSenderInitials()));
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null; its size is the row count.
        return messageList.size();
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, final int position) {

        final ChatMessage message = messageList.get(position);

        // Holders are reused, so images left by an earlier message are cleared before either
        // branch fills them.
        holder.imgAttachmentRight.setImageBitmap(null);
        holder.imgAttachmentLeft.setImageBitmap(null);
        holder.imgPhoto.setImageBitmap(null);

        TextView txtMessage;
        ImageView imgAttachment;

        // The direction picks one side and hides the other side's views. txtMessage and
        // imgAttachment then point at the chosen side, so the rest of the method touches only that
        // set.
        if (message.getDirection() == ChatMessage.Direction.SENT_MESSAGE) {
            holder.imgPhoto.setVisibility(View.GONE);
            holder.txtUserNickName.setVisibility(View.GONE);
            holder.txtUserInitials.setVisibility(View.GONE);
            holder.llMessageLeft.setVisibility(View.GONE);
            holder.llMessageRight.setVisibility(View.VISIBLE);
            txtMessage = holder.txtMessageRight;
            imgAttachment = holder.imgAttachmentRight;
        } else {
            holder.imgPhoto.setVisibility(View.VISIBLE);
            // Initials are shown first; setupImage then swaps in the photo when a picture hash
            // exists.
            AppConstants.setImageInitials(holder.imgPhoto, holder.txtUserInitials, message.getSenderInitials());
            setupImage(message, holder.imgPhoto, holder.txtUserInitials);
            holder.txtUserNickName.setVisibility(View.VISIBLE);
            holder.txtUserNickName.setText(message.getSenderName());
            holder.llMessageRight.setVisibility(View.GONE);
            holder.llMessageLeft.setVisibility(View.VISIBLE);
            txtMessage = holder.txtMessageLeft;
            imgAttachment = holder.imgAttachmentLeft;
        }

        // Null or empty text hides the text view of the chosen side.
        if (!TextUtils.isEmpty(message.getText())) {
            txtMessage.setVisibility(View.VISIBLE);
            txtMessage.setText(message.getText());
        } else {
            txtMessage.setVisibility(View.GONE);
        }

        // A URI attachment takes precedence over an inline one. Any failure to parse the URI or
        // read the bitmap is caught and only hides the attachment view.
        if (message.getAttachmentUri() != null && !TextUtils.isEmpty(message.getAttachmentUri())) {
            try {
                Uri uri = Uri.parse(message.getAttachmentUri());
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(activity.getContentResolver(), uri);
                imgAttachment.setVisibility(View.VISIBLE);
                imgAttachment.setImageBitmap(message.generateThumbnail(bitmap));
            } catch (Exception e) {
                e.printStackTrace();
                imgAttachment.setVisibility(View.GONE);
            }
        } else {
            // With no URI, the inline attachment string is decoded into a bitmap; with neither,
            // the attachment view is hidden.
            if (!TextUtils.isEmpty(message.getAttachment())) {
                Bitmap bitmap = ImageUtil.convert(message.getAttachment());
                imgAttachment.setVisibility(View.VISIBLE);
                imgAttachment.setImageBitmap(message.generateThumbnail(bitmap));
            } else {
                imgAttachment.setVisibility(View.GONE);
            }
        }

        // Final copy so the anonymous listener can use the side chosen above as the shared
        // element.
        final ImageView attachmentImage = imgAttachment;

        // The listener is set in every case; a GONE attachment view receives no taps.
        imgAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, ImageViewerActivity.class);
                // The viewer takes a URI: an inline attachment is first saved as a file in the
                // cache. The tapped image is the shared element under the name
                // "TRANSITION_NAME_PHOTO".
                String image = message.getAttachmentUri();
                if (TextUtils.isEmpty(image)) {
                    Uri saved = ImageUtil.getImageUri(activity, ImageUtil.convert(message.getAttachment()));
                    // If saving the image fails, the extra carries null.
                    image = saved != null ? saved.toString() : null;
                }
                intent.putExtra("EXTRA_IMAGE_ARRAY", image);
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, attachmentImage, "TRANSITION_NAME_PHOTO");
                // The options bundle makes this start run the shared-element transition from the
                // tapped thumbnail.
                activity.startActivity(intent, options.toBundle());

            }
        });
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Inflated against the parent without attaching, since RecyclerView attaches the row
        // itself.
        view = inflater.inflate(R.layout.list_item_chat_message,parent,false);
        return new ChatMessageViewHolder(view);
    }
}
