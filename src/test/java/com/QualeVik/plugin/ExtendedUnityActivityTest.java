package com.QualeVik.plugin;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.QualeVik.plugin.UnityHostExample.sent;
import static com.QualeVik.plugin.UnityHostExample.service;

import android.app.Activity;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNsdManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class ExtendedUnityActivityTest {
    /**
     * Shared with UnityHostExample so that the services the activity registers or discovers have
     * the same type as those service() builds.
     */
    private static final String TYPE = UnityHostExample.TYPE;

    private ExtendedUnityActivity activity;
    private PickedFileProvider picker;
    private ShadowNsdManager network;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its onCreate has run
        // before any test calls it.
        activity = Robolectric.buildActivity(ExtendedUnityActivity.class).setup().get();
        picker = Robolectric.setupContentProvider(PickedFileProvider.class, PickedFileProvider.AUTHORITY);
        network = UnityHostExample.network();
    }

    /**
     * Where an import is expected to land; tests build their expected messages from these absolute
     * paths.
     */
    private File imported(String name) {
        return new File(activity.getExternalFilesDir("imported"), name);
    }

    /** getServices() in order: the set it comes from has none. */
    private String[] sortedServices() {
        String[] services = activity.getServices();
        Arrays.sort(services);
        return services;
    }

    private static byte[] read(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void importCopiesPickedFilesAndSendsTheirPaths() throws Exception {
        byte[] first = "first".getBytes(StandardCharsets.UTF_8);
        byte[] second = "second".getBytes(StandardCharsets.UTF_8);
        // Two URIs go back as clip data; request code 42 is the one the activity answers.
        PickedFileProvider.pick(activity, 42, Activity.RESULT_OK,
                picker.serve("a.ogg", first), picker.serve("b.ogg", second));

        assertArrayEquals(first, read(imported("a.ogg")));
        assertArrayEquals(second, read(imported("b.ogg")));
        // A single message with the paths comma-joined in pick order, sent to "Advanced Settings"
        // with method "onImported".
        assertEquals(singletonList("Advanced Settings/onImported: " + imported("a.ogg").getAbsolutePath() + ","
                + imported("b.ogg").getAbsolutePath()), sent());
    }

    @Test
    public void singlePickThroughGetDataSendsOnePath() throws Exception {
        // With one URI, pick passes it through setData instead of clip data.
        PickedFileProvider.pick(activity, 42, Activity.RESULT_OK, picker.serve("one.ogg", new byte[]{1}));

        assertEquals(singletonList("Advanced Settings/onImported: " + imported("one.ogg").getAbsolutePath()), sent());
    }

    @Test
    public void cancelledPickOrOtherRequestCodeSendsNothing() throws Exception {
        Uri uri = picker.serve("a.ogg", new byte[]{1});
        // Neither a cancelled result nor request code 43 may copy a file or send a message.
        PickedFileProvider.pick(activity, 42, Activity.RESULT_CANCELED, uri);
        PickedFileProvider.pick(activity, 43, Activity.RESULT_OK, uri);

        assertTrue(sent().isEmpty());
        assertFalse(imported("a.ogg").exists());
    }

    @Test
    public void displayNameWithFoldersIsCopiedUnderItsLastSegment() throws Exception {
        // appendPath encodes the slashes, so the provider reports the whole "music/album/song.ogg"
        // as the display name, and the activity must keep only song.ogg.
        PickedFileProvider.pick(activity, 42, Activity.RESULT_OK, picker.serve("music/album/song.ogg", new byte[]{7}));

        assertArrayEquals(new byte[]{7}, read(imported("song.ogg")));
        assertEquals(singletonList("Advanced Settings/onImported: " + imported("song.ogg").getAbsolutePath()), sent());
    }

    @Test
    public void largeAndEmptyFilesAreCopiedWhole() throws Exception {
        // Seed 1 makes the 2500 bytes the same on every run; the empty file checks that a
        // zero-length copy still creates its file.
        byte[] large = new byte[2500];
        new Random(1).nextBytes(large);
        PickedFileProvider.pick(activity, 42, Activity.RESULT_OK,
                picker.serve("large.ogg", large), picker.serve("empty.ogg", new byte[0]));

        assertArrayEquals(large, read(imported("large.ogg")));
        assertArrayEquals(new byte[0], read(imported("empty.ogg")));
    }

    @Test
    public void startServiceAdvertisesAndStopServiceWithdraws() {
        activity.startService(TYPE, "lobby", 7777, "lobby-1");

        // The registration is found through an info carrying only the name "lobby" and TYPE.
        NsdServiceInfo registered = network.getRegisteredServiceInfo(network.getRegistrationListener(service("lobby", null)));
        assertEquals(7777, registered.getPort());
        // The data string travels as the UTF-8 "data" attribute of the registered service.
        assertEquals("lobby-1", new String(registered.getAttributes().get("data"), StandardCharsets.UTF_8));

        activity.stopService();
        assertNull(network.getRegistrationListener(service("lobby", null)));
    }

    @Test
    public void startClientGivesTheDataOfResolvedServices() {
        activity.startClient(TYPE);
        // A second startClient must still leave each service listed once.
        activity.startClient(TYPE);
        UnityHostExample.announce(service("one", "lobby-1"));
        UnityHostExample.announce(service("two", "lobby-2"));

        assertArrayEquals(new String[]{"lobby-1", "lobby-2"}, sortedServices());
    }

    @Test
    public void lostServiceIsRemoved() {
        activity.startClient(TYPE);
        UnityHostExample.announce(service("one", "lobby-1"));
        UnityHostExample.announce(service("two", "lobby-2"));

        // The lost info carries no data, so the removal cannot go by the data value.
        network.getDiscoveryListeners(TYPE).get(0).onServiceLost(service("one", null));

        assertArrayEquals(new String[]{"lobby-2"}, activity.getServices());
    }

    @Test
    public void serviceRefusedWhileAnotherResolvesIsResolvedAfterIt() {
        activity.startClient(TYPE);
        NsdServiceInfo one = service("one", "lobby-1");
        NsdServiceInfo two = service("two", "lobby-2");
        network.getDiscoveryListeners(TYPE).get(0).onServiceFound(one);
        network.getDiscoveryListeners(TYPE).get(0).onServiceFound(two);
        // two is refused with FAILURE_ALREADY_ACTIVE while one's resolve is still open.
        network.getResolveListeners(two).get(0).onResolveFailed(two, NsdManager.FAILURE_ALREADY_ACTIVE);
        network.getResolveListeners(one).get(0).onServiceResolved(one);

        // A second resolve listener for two shows the activity asked again once one had resolved.
        assertEquals(2, network.getResolveListeners(two).size());
        network.getResolveListeners(two).get(1).onServiceResolved(two);
        assertArrayEquals(new String[]{"lobby-1", "lobby-2"}, sortedServices());
    }

    @Test
    public void stopClientStopsDiscoveryAndForgetsServices() {
        activity.startClient(TYPE);
        UnityHostExample.announce(service("one", "lobby-1"));

        activity.stopClient();

        // The shadow gives null once no discovery listener for TYPE remains.
        assertNull(network.getDiscoveryListeners(TYPE));
        assertEquals(0, activity.getServices().length);
    }

    @Test
    public void getServicesBeforeAnyDiscoveryIsEmpty() {
        // An empty array, not null, before any startClient.
        assertEquals(0, activity.getServices().length);
    }

    @Test
    public void secondStartServiceLogsItsErrorAndKeepsTheFirst() {
        activity.startService(TYPE, "first", 7777, "lobby-1");
        // The second start is refused while "first" stays registered.
        activity.startService(TYPE, "second", 7778, "lobby-2");

        assertNotNull(network.getRegistrationListener(service("first", null)));
        assertNull(network.getRegistrationListener(service("second", null)));

        activity.stopService();
        activity.startClient(TYPE);
        // After stopService a new registration works, even with a client running.
        activity.startService(TYPE, "third", 7779, "lobby-3");

        assertNotNull(network.getRegistrationListener(service("third", null)));
        List<String> errors = new ArrayList<>();
        // Only ERROR entries under the activity's tag count; exactly one is expected, so the third
        // start must log none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ExtendedUnityActivity.tag)) {
            if (item.type == Log.ERROR) {
                errors.add(item.msg);
            }
        }
        assertEquals(singletonList("Can't start service twice! second"), errors);
    }
}
