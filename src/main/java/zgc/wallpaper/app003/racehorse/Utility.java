/*
 * Copies a raw picture resource byte for byte into a folder named after the app on external
 * storage, and asks the media scanner to index a saved file. SaveSDCard returns the absolute path
 * it wrote, or null when storage is not mounted or the copy fails. MediaFileScan takes such a path
 * and only starts the scan, without waiting for it.
 */
package zgc.wallpaper.app003.racehorse;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//保存SD卡和媒体扫描
public class Utility {

  //raw图片保存到SD卡的app目录，返回保存路径；SD卡不可用或写入失败时返回null
  public static String SaveSDCard(int resId, Context ctx) {
      // Checked before any file work, so with no mounted card no folder is created and no stream
      // is opened.
      if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
          return null;
      }
      Resources res = ctx.getResources();
      // The raw value is the packaged file's path, e.g. res/raw/p_007.png: its last part
      // is the entry name with the picture's extension.
      TypedValue value = new TypedValue();
      res.getValue(resId, value, true);
      String packaged = value.string.toString();
      File dir = new File(Environment.getExternalStorageDirectory(),
              ctx.getString(R.string.app_name));
      File file = new File(dir, packaged.substring(packaged.lastIndexOf('/') + 1));
      // The result of mkdirs is not checked; if the folder is missing, opening the output stream
      // throws an IOException and the method returns null.
      dir.mkdirs();
      try (InputStream in = res.openRawResource(resId);
           OutputStream out = new FileOutputStream(file)) {
          byte[] buf = new byte[8192];
          // Copies in 8 KB chunks until read reports end of stream with -1.
          for (int n; (n = in.read(buf)) > 0; ) {
              out.write(buf, 0, n);
          }
      } catch (IOException e) {
          e.printStackTrace();
          return null;
      }
      return file.getAbsolutePath();
  }

  //通知媒体库扫描该文件，使其出现在图库中
  public static void MediaFileScan(String path, Context ctx) {
      // Null MIME types let the scanner infer the type from the file's extension; the null
      // callback means completion is not reported back.
      MediaScannerConnection.scanFile(ctx, new String[] { path }, null, null);
  }
}
