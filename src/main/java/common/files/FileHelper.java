package common.files;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Files in one directory under the app's private files directory.
 */
public class FileHelper {
    private final File directory;

    public FileHelper(Context context, String dirName) {
        this.directory = new File(context.getFilesDir(), dirName);
    }

    public void prepareDirectory() {
        // The result of mkdirs is not checked; if the directory is missing, writeFile's
        // IOException makes it return false.
        directory.mkdirs();
    }

    /**
     * Writes the text as bytes, one byte per character (ISO-8859-1), replacing the file.
     *
     * @return false when there is no data or writing fails
     */
    public boolean writeFile(String data, String fileName) {
        if (data == null) {
            return false;
        }
        // FileOutputStream truncates an existing file, and try-with-resources closes it even when
        // the write fails.
        try (OutputStream out = new FileOutputStream(new File(directory, fileName))) {
            // Characters outside ISO-8859-1 are written as '?'.
            out.write(data.getBytes(StandardCharsets.ISO_8859_1));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Opens the file in a viewer app chosen by the user, shared through the given FileProvider
     * authority.
     */
    public void openFile(Activity activity, String fileName, String authority, String mimeType, String chooserTitle) {
        // FileProvider throws IllegalArgumentException when the file is not under a path
        // configured for this authority.
        Uri uri = FileProvider.getUriForFile(activity, authority, new File(directory, fileName));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // Without this grant, the viewer cannot read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
