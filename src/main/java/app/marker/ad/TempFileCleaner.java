/*
 * Runnable that removes entries in the hidden app directory whose names start with either device
 * name from Devices, then deletes the directory itself if nothing is left. Any failure is logged
 * under the stored GlobalData's tag.
 */
package app.marker.ad;

import com.brilanex.app_sdk.data.GlobalData;
import com.brilanex.app_sdk.loggers.Log;
import com.brilanex.app_sdk.utils.Devices;

import java.io.File;

public class TempFileCleaner implements Runnable
{
    public final GlobalData globalData;

    public TempFileCleaner(GlobalData globalData)
    {

        this.globalData = globalData;
    }

    @Override
    public void run()
    {
        try
        {
            String tempDir = GlobalData.getInstance().getHiddenAppDir();

            if (tempDir!=null) {
                File temp = new File(tempDir);

                for (File dir : temp.listFiles()) {
                    if (dir.getName().startsWith(Devices.getName()) || dir.getName().startsWith(Devices.getSimpleName()))
                        dir.delete();
                }

                // The directory is listed again after the deletions; a null listing is treated
                // like an empty one.
                File[] list = temp.listFiles();

                if (list == null || list.length == 0)
                    temp.delete();

            }
        }
        catch (Exception e)
        {
            Log.error(globalData.logTag, "Error deleting temp files");
            e.printStackTrace();
        }
    }

}
