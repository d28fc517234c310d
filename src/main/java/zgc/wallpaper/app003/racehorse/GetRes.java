/*
 * Reads packaged resources through one Context given at construction. It lists a class's public
 * fields as id and name pairs by reflection, looks up raw resource ids by name, decodes bitmaps
 * from assets, and parses the ad.xml asset into a DOM Document. Each method catches its own
 * exceptions, so a failure shows up as a skipped entry, a 0 or a null rather than a thrown error.
 */
package zgc.wallpaper.app003.racehorse;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class GetRes {

  private Context mContext;
  public GetRes(Context c) { mContext = c; }
  static class ResInfo { public int Id; public String Name; };


  //列挙所有资源
  public Vector<ResInfo> getDumpAllResourceIDs(Class<?> classType) {
      // getFields returns public fields only, in no order the language guarantees. getInt(null)
      // works only for static int fields; any other field throws, its stack trace is printed and
      // it is left out of the list.
      Field[] fIDs = classType.getFields();
      Vector<ResInfo> grList = new Vector<ResInfo>();
      for (int i=0; i<fIDs.length; i++) {
          Field fld = fIDs[i];
          try {
              int nID = fld.getInt(null);
              ResInfo gr = new ResInfo();
              gr.Id = nID;
              gr.Name = fld.getName();
              grList.add(gr);
          } catch (Exception e) {
              e.printStackTrace();
          }
      }
      return grList;
  }
  
  //取得resid
  public int getRawResId(String simpleName) {
      int resId = mContext.getResources().
      getIdentifier(simpleName, "raw", mContext.getPackageName());
      // getIdentifier returns 0 when no raw resource has that name, so callers get 0 for a missing
      // name.
      if(resId <= 0) {
          return 0;
      }
      return resId;
  }

  //取得bmp byassets
  public  Bitmap getImageFromAssetFile(String fileName)
  {
      Bitmap image = null;
      try
      {
          AssetManager am = mContext.getAssets();
          InputStream is = am.open(fileName);
          image = BitmapFactory.decodeStream(is);
          is.close();
      }
      catch (Exception e)
      {

      }
      // Stays null when the asset cannot be opened or decoded, because the exception is swallowed
      // without any output.
      return image;
  }
  
  //取得xml
  public Document getAdXml(){
	  
	  Document doc = null;
	  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
	  //读取assets下是adxml文件
	  try(InputStream xml = mContext.getAssets().open("ad.xml")){
		  DocumentBuilder builder = factory.newDocumentBuilder();
		  doc = builder.parse(xml);
	      doc.getDocumentElement();  
		  
	  }catch(Exception ex){
		  ex.printStackTrace();
	  }
	  
	  // Null when ad.xml is missing or fails to parse; the cause is only printed.
	  return doc;
  }
}
