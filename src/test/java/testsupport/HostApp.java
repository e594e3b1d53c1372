package testsupport;

import android.app.Application;
import android.content.res.AssetManager;

/** The game app's Application, with the config assets the test gave it. */
public class HostApp extends Application {
    public static AssetManager assets;

    @Override
    public AssetManager getAssets() {
        return assets != null ? assets : super.getAssets();
    }
}
