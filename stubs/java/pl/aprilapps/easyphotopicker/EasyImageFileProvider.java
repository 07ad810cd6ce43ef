/*
 * Stand-in for EasyImage's file provider: not served. Shares the camera's output file with the camera app;
 * the app's manifest declares it (authority <package>.easyphotopicker.fileprovider, paths
 * @xml/easyimage_file_paths), since library manifests aren't merged here.
 */
package pl.aprilapps.easyphotopicker;

import android.support.v4.content.FileProvider;

public class EasyImageFileProvider extends FileProvider {
}
