/*
 * Stand-in for EasyImage (pl.aprilapps.easyphotopicker): not served. Opens the camera (into a new file in the
 * app's cache, shared through EasyImageFileProvider) or the gallery, and turns the result into image files: the
 * camera's file, or copies of the picked images. As configured, the files are also copied into the public
 * Pictures/<folder> directory. The pending camera file and the caller's type survive the trip in
 * SharedPreferences.
 */
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class EasyImage {
    /** The request codes the app's screens pass on to handleActivityResult. */
    private static final int REQUEST_GALLERY = 4972;
    private static final int REQUEST_CAMERA = 9068;
    private static final String PREFS = "pl.aprilapps.easyphotopicker";
    private static final String KEY_PHOTO = "last_photo";
    private static final String KEY_TYPE = "type";

    /**
     * This stub has only the gallery and camera-image sources. The library's enum also has a
     * documents source.
     */
    public enum ImageSource { GALLERY, CAMERA_IMAGE }

    public interface Callbacks {
        void onImagePickerError(Exception e, ImageSource source, int type);

        void onImagesPicked(List<File> imageFiles, ImageSource source, int type);

        void onCanceled(ImageSource source, int type);
    }

    private EasyImage() {
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openCameraForImage(Activity activity, int type) {
        Intent intent = cameraIntent(activity, type);
        if (intent != null) {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    public static void openCameraForImage(Fragment fragment, int type) {
        Intent intent = cameraIntent(fragment.requireContext(), type);
        if (intent != null) {
            fragment.startActivityForResult(intent, REQUEST_CAMERA);
        }
    }

    public static void openGallery(Activity activity, int type) {
        activity.startActivityForResult(galleryIntent(activity, type), REQUEST_GALLERY);
    }

    public static void openGallery(Fragment fragment, int type) {
        fragment.startActivityForResult(galleryIntent(fragment.requireContext(), type), REQUEST_GALLERY);
    }

    /** The camera's file when the capture was cancelled; the caller deletes it. */
    public static File lastlyTakenButCanceledPhoto(Context context) {
        String path = prefs(context).getString(KEY_PHOTO, null);
        prefs(context).edit().remove(KEY_PHOTO).apply();
        return path == null ? null : new File(path);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, Callbacks callbacks) {
        int type = prefs(activity).getInt(KEY_TYPE, 0);
        if (requestCode == REQUEST_CAMERA) {
            String path = prefs(activity).getString(KEY_PHOTO, null);
            File photo = path == null ? null : new File(path);
            if (resultCode != Activity.RESULT_OK || photo == null || photo.length() == 0) {
                callbacks.onCanceled(ImageSource.CAMERA_IMAGE, type);
                return;
            }
            prefs(activity).edit().remove(KEY_PHOTO).apply();
            if (Configuration.copyTakenPhotos(activity)) {
                copyToPublicFolder(activity, photo);
            }
            List<File> files = new ArrayList<>();
            files.add(photo);
            callbacks.onImagesPicked(files, ImageSource.CAMERA_IMAGE, type);
        } else if (requestCode == REQUEST_GALLERY) {
            if (resultCode != Activity.RESULT_OK || data == null) {
                callbacks.onCanceled(ImageSource.GALLERY, type);
                return;
            }
            try {
                List<Uri> uris = new ArrayList<>();
                ClipData clip = data.getClipData();
                for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
                if (uris.isEmpty() && data.getData() != null) {
                    uris.add(data.getData());
                }
                List<File> files = new ArrayList<>();
                for (Uri uri : uris) {
                    File file = newImageFile(activity);
                    try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                        copy(in, file);
                    }
                    if (Configuration.copyPickedImages(activity)) {
                        copyToPublicFolder(activity, file);
                    }
                    files.add(file);
                }
                if (files.isEmpty()) {
                    callbacks.onCanceled(ImageSource.GALLERY, type);
                } else {
                    callbacks.onImagesPicked(files, ImageSource.GALLERY, type);
                }
            } catch (IOException | RuntimeException e) {
                callbacks.onImagePickerError(e, ImageSource.GALLERY, type);
            }
        }
    }

    private static Intent cameraIntent(Context context, int type) {
        File photo;
        try {
            photo = newImageFile(context);
            photo.createNewFile();
        } catch (IOException e) {
            return null;
        }
        prefs(context).edit().putString(KEY_PHOTO, photo.getAbsolutePath()).putInt(KEY_TYPE, type).apply();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".easyphotopicker.fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private static Intent galleryIntent(Context context, int type) {
        prefs(context).edit().putInt(KEY_TYPE, type).apply();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, Configuration.allowMultiple(context));
        return intent;
    }

    private static File newImageFile(Context context) {
        File folder = new File(context.getCacheDir(), "EasyImage");
        folder.mkdirs();
        return new File(folder, UUID.randomUUID() + ".jpg");
    }

    private static void copyToPublicFolder(Context context, File file) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                Configuration.folderName(context));
        try (InputStream in = new FileInputStream(file)) {
            folder.mkdirs();
            copy(in, new File(folder, file.getName()));
        } catch (IOException | SecurityException e) {
            // The public copy is an extra: the picked file still goes to the caller.
        }
    }

    private static void copy(InputStream in, File to) throws IOException {
        if (in == null) {
            throw new IOException("No stream to copy to " + to);
        }
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** What MainApplication sets once: kept in the same preferences. */
    public static class Configuration {
        private static final String FOLDER = "folder";
        private static final String COPY_TAKEN = "copy_taken";
        private static final String COPY_PICKED = "copy_picked";
        private static final String MULTIPLE = "multiple";
        private final SharedPreferences prefs;

        Configuration(Context context) {
            prefs = EasyImage.prefs(context);
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs.edit().putString(FOLDER, folderName).apply();
            return this;
        }

        public Configuration setCopyTakenPhotosToPublicGalleryAppFolder(boolean copy) {
            prefs.edit().putBoolean(COPY_TAKEN, copy).apply();
            return this;
        }

        public Configuration setCopyPickedImagesToPublicGalleryAppFolder(boolean copy) {
            prefs.edit().putBoolean(COPY_PICKED, copy).apply();
            return this;
        }

        public Configuration setAllowMultiplePickInGallery(boolean allow) {
            prefs.edit().putBoolean(MULTIPLE, allow).apply();
            return this;
        }

        static String folderName(Context context) {
            return EasyImage.prefs(context).getString(FOLDER, "EasyImage");
        }

        static boolean copyTakenPhotos(Context context) {
            return EasyImage.prefs(context).getBoolean(COPY_TAKEN, false);
        }

        static boolean copyPickedImages(Context context) {
            return EasyImage.prefs(context).getBoolean(COPY_PICKED, false);
        }

        static boolean allowMultiple(Context context) {
            return EasyImage.prefs(context).getBoolean(MULTIPLE, false);
        }
    }
}
