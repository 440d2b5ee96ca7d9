/*
 * Does the host's side for the plug-in and holds the helpers the tests share. network() exposes
 * what the activity asked of NsdManager, service() builds infos of TYPE, announce plays the
 * network by feeding an info to discovery and then resolve listeners, and sent() reads the game's
 * messages back from the UnityPlayer stub's log. run() picks the local files named by -Dfiles,
 * advertises -Ddata, discovers it again, prints getServices() and every message, then stops the
 * client and the service.
 */
package com.QualeVik.plugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Does the host's part for the plug-in: starts ExtendedUnityActivity as the engine's player would,
 * calls it as the game's scripts do, and stands in for the document picker and the network.
 * Run: mvn -B -q test -Dtest=UnityHostExample -Dfiles=a.ogg,b.ogg -Ddata=lobby-1
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Used by both the advertising and the discovering side, so the two match.
     */
    static final String TYPE = "_game._tcp.";

    /** What the activity's NsdManager was asked to register, discover and resolve. */
    static ShadowNsdManager network() {
        // The application's NsdManager; shadowOf gives access to the listeners recorded for it.
        return shadowOf((NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE));
    }

    /** A service of TYPE under name, with data as its "data" attribute unless data is null. */
    static NsdServiceInfo service(String name, String data) {
        NsdServiceInfo info = new NsdServiceInfo();
        info.setServiceName(name);
        info.setServiceType(TYPE);
        // With null data no attribute is set; such infos serve only to look services up by name.
        if (data != null) {
            info.setAttribute("data", data);
        }
        return info;
    }

    /** Stands in for the network: hands info to the discovery listeners of its type and resolves it. */
    static void announce(NsdServiceInfo info) {
        // startClient must have run first: with no discovery listener the shadow returns null and
        // this loop throws.
        for (NsdManager.DiscoveryListener listener : network().getDiscoveryListeners(TYPE)) {
            listener.onServiceFound(info);
        }
        // Resolves with the same info, so its "data" attribute reaches the activity unchanged.
        for (NsdManager.ResolveListener listener : network().getResolveListeners(info)) {
            listener.onServiceResolved(info);
        }
    }

    /** The messages the game was sent, in order. */
    static List<String> sent() {
        List<String> messages = new ArrayList<>();
        // One entry per UnitySendMessage call in the stub, in order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void run() throws Exception {
        ExtendedUnityActivity activity = Robolectric.buildActivity(ExtendedUnityActivity.class).setup().get();

        PickedFileProvider picker = Robolectric.setupContentProvider(PickedFileProvider.class, PickedFileProvider.AUTHORITY);
        // -Dfiles must be set; without it getProperty gives null and split throws.
        String[] files = System.getProperty("files").split(",");
        Uri[] uris = new Uri[files.length];
        for (int i = 0; i < files.length; i++) {
            // Served under the file's base name, with the bytes read from the given path.
            uris[i] = picker.serve(new File(files[i]).getName(), Files.readAllBytes(Paths.get(files[i])));
        }
        PickedFileProvider.pick(activity, 42, Activity.RESULT_OK, uris);

        activity.startService(TYPE, "lobby", 7777, System.getProperty("data"));
        activity.startClient(TYPE);
        // Announces the info the activity registered for "lobby", so the client discovers its own
        // service.
        announce(network().getRegisteredServiceInfo(network().getRegistrationListener(service("lobby", null))));
        System.out.println("getServices(): " + Arrays.toString(activity.getServices()));
        activity.stopClient();
        activity.stopService();

        for (String message : sent()) {
            System.out.println("UnityPlayer got " + message);
        }
    }
}
