/*
 * Extends the Unity player activity with two native features: copying files the user picked into
 * the app's external "imported" folder and reporting their paths to Unity, and advertising or
 * discovering DNS-SD services through NsdManager. The manager and both listeners are created
 * lazily and shared, and a non-null listener field marks that registration or discovery is
 * running. startService and startClient check those fields, stopService and stopClient clear them,
 * and freeNsdManager drops the manager once both are null. Discovery resolves each found service
 * and stores it in foundServices, which getServices turns into the "data" attribute strings.
 */
package com.QualeVik.plugin;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Build;
import android.provider.OpenableColumns;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ExtendedUnityActivity extends UnityPlayerActivity {
    /**
     * Log tag used by every log call in this activity.
     */
    public final static String tag = "RHYTHM_TAICHI_NATIVE";

    private NsdManager nsdManager;
    private NsdManager.DiscoveryListener discoveryListener;
    private NsdManager.RegistrationListener registrationListener;
    /**
     * Resolved services from the running discovery; null until the first resolve succeeds and set
     * back to null by stopClient.
     */
    private Set<NsdServiceInfo> foundServices;

    /**
     * Returns the cached manager, or fetches a new one after freeNsdManager has cleared it.
     */
    private NsdManager getNsdManager() {
        if (nsdManager == null) {
            nsdManager = (NsdManager) getApplicationContext().getSystemService(Context.NSD_SERVICE);
        }
        return nsdManager;
    }

    /**
     * Built once and kept until stopClient clears the field, so startClient can use a non-null
     * value to tell that discovery is already running.
     */
    private NsdManager.DiscoveryListener getDiscoveryListener() {
        if (discoveryListener == null) {
            discoveryListener = new NsdManager.DiscoveryListener() {
                // Services refused while another resolve was running, resolved once it ends.
                private final List<NsdServiceInfo> waitingResolves = new ArrayList<>();

                // Retries the oldest queued service by going through onServiceFound again; it runs
                // after each resolve ends, so the queue drains one service at a time in arrival
                // order.
                private void resolveWaiting() {
                    if (!waitingResolves.isEmpty()) {
                        onServiceFound(waitingResolves.remove(0));
                    }
                }

                @Override
                public void onStartDiscoveryFailed(String serviceType, int errorCode) {
                    Log.e(tag, "Discovery failed to start! " + serviceType);
                }

                @Override
                public void onStopDiscoveryFailed(String serviceType, int errorCode) {
                    Log.e(tag, "Discovery failed to stop! " + serviceType);
                }

                @Override
                public void onDiscoveryStarted(String serviceType) {

                }

                @Override
                public void onDiscoveryStopped(String serviceType) {

                }

                @Override
                public void onServiceFound(NsdServiceInfo serviceInfo) {
                    // Each found service gets its own ResolveListener, whose callbacks feed the
                    // shared set and queue.
                    getNsdManager().resolveService(serviceInfo, new NsdManager.ResolveListener() {
                        @Override
                        public void onResolveFailed(NsdServiceInfo serviceInfo, int errorCode) {
                            // Another resolve is still running, so the service only waits here;
                            // that resolve's own callback will call resolveWaiting. Other errors
                            // drop the service and move the queue on.
                            if (errorCode == NsdManager.FAILURE_ALREADY_ACTIVE) {
                                waitingResolves.add(serviceInfo);
                                return;
                            }
                            Log.e(tag, "Discovery failed to resolve! " + errorCode);
                            resolveWaiting();
                        }

                        @Override
                        public void onServiceResolved(NsdServiceInfo serviceInfo) {
                            // Created on the first success, because stopClient resets the set to
                            // null.
                            if (foundServices == null) {
                                foundServices = new HashSet<>();
                            }
                            foundServices.add(serviceInfo);
                            resolveWaiting();
                        }
                    });
                }

                @Override
                public void onServiceLost(NsdServiceInfo serviceInfo) {
                    // The lost info is another instance than the resolved one, so it is matched
                    // by name. A lost service that matches no stored entry leaves the set unchanged.
                    if (foundServices != null) {
                        for (Iterator<NsdServiceInfo> it = foundServices.iterator(); it.hasNext(); ) {
                            if (it.next().getServiceName().equals(serviceInfo.getServiceName())) {
                                it.remove();
                            }
                        }
                    }
                }
            };
        }
        return discoveryListener;
    }

    /**
     * All callbacks are empty; the field matters only because a non-null value blocks a second
     * startService until stopService clears it.
     */
    private NsdManager.RegistrationListener getRegistrationListener() {
        if (registrationListener == null) {
            registrationListener = new NsdManager.RegistrationListener() {
                @Override
                public void onUnregistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {

                }

                @Override
                public void onServiceRegistered(NsdServiceInfo serviceInfo) {

                }

                @Override
                public void onServiceUnregistered(NsdServiceInfo serviceInfo) {

                }

                @Override
                public void onRegistrationFailed(NsdServiceInfo serviceInfo, int errorCode) {

                }
            };
        }
        return registrationListener;
    }

    /**
     * Copies the whole stream into memory in 1024-byte chunks until read returns -1; for example,
     * 2500 bytes arrive as 1024, 1024 and 452. The caller owns and closes the stream.
     */
    public byte[] readBytes(InputStream inputStream) throws IOException {

        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

        int bufferSize = 1024;
        byte[] buffer = new byte[bufferSize];
        int len = 0;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 42 with RESULT_OK is handled; other results are ignored here.
        if (requestCode == 42 && resultCode == RESULT_OK) {
            List<String> outputs = new ArrayList<>();
            // The URIs of the files selected by the user.
            if (data != null) {
                // A multi-file pick arrives as ClipData, while a single pick arrives only as the
                // intent's data URI.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    // Selected files are delivered as clip data.
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        Uri uri = clip.getItemAt(i).getUri();
                        outputs.add(copyOneSongFromUri(uri));
                    }
                } else {
                    outputs.add(copyOneSongFromUri(data.getData()));
                }
            }
            // Nothing is sent when the intent was null; for outputs ["a", "b"] the loop builds
            // "a,b", with no comma after the last entry.
            if (outputs.size() > 0) {
                // Join all paths with ','
                String result = "";
                for(int i = 0; i < outputs.size(); i++)
                {
                    result += outputs.get(i);
                    if(i != outputs.size() - 1) // This is not the last
                    {
                        result += ",";
                    }
                }
                // UnitySendMessage calls method onImported on the Unity GameObject named "Advanced
                // Settings", passing the joined paths.
                UnityPlayer.UnitySendMessage("Advanced Settings", "onImported", result);
            }
        }
    }

    /**
     * Copies one picked document into the "imported" folder under its display name and returns the
     * new file's absolute path, or null if opening, querying, reading or writing throws. A file
     * with the same name there is overwritten.
     */
    String copyOneSongFromUri(Uri uri) {
        Log.i(tag, "Uri: " + uri.toString());
        try (InputStream is = getContentResolver().openInputStream(uri);
             Cursor returnCursor =
                    getContentResolver().query(uri, null, null, null, null)) {
            // The display name is read from the first row of the provider's cursor.
            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            returnCursor.moveToFirst();
            String fileName = returnCursor.getString(nameIndex);
            Context ctx = getApplicationContext();

            // Get name
            Log.i(tag, fileName);
            // Keep only the last path segment so the copy stays inside the import folder
            File file = new File(ctx.getExternalFilesDir("imported"), new File(fileName).getName());

            // Copy Song.
            byte[] fileDat = readBytes(is);
            // The whole content is read before the output file is opened, so a read failure leaves
            // no file behind.
            Log.i(tag, fileDat.length + "; " + file.getAbsolutePath());
            // A write failure counts as a failed copy, so the caller gets null instead of a path
            // to a file that may be missing or partial.
            try (FileOutputStream fos = new FileOutputStream(file.getAbsolutePath())){
                 fos.write(fileDat);
            }catch (Exception e){
                Log.e(tag, e.toString());
                return null;
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            Log.e(tag, e.toString());
            return null;
        }
    }

    /**
     * Returns one string per stored service, decoded as UTF-8 from its "data" attribute, or an
     * empty array before any service has resolved. Order follows HashSet iteration, not discovery
     * order.
     */
    String[] getServices(){
        // Result string array
        String[] result = foundServices == null ? new String[]{} :
                new String[foundServices.size()];
        // Array index
        int i = 0;
        // getAttributes requires API 21, so older devices get no strings written into the array.
        if (foundServices != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            for(NsdServiceInfo service : foundServices) {
                // Write data to array
                result[i] = new String(service.getAttributes().get("data"), StandardCharsets.UTF_8);
                i ++;
            }
        }

        return result;
    }

    /**
     * While a service is registered, a second start only logs and the first one stays.
     */
    void startService(String category, String name, int port, String data) {
        // The listener is created during registration, so this blocks a second start even before
        // the register callback fires.
        if (registrationListener != null) {
            Log.e(tag, "Can't start service twice! " + name);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Service Information
            NsdServiceInfo serviceInfo = new NsdServiceInfo();
            serviceInfo.setServiceName(name);
            serviceInfo.setServiceType(category);
            serviceInfo.setPort(port);
            // This attribute is the value that getServices reads on devices that discover this
            // service.
            serviceInfo.setAttribute("data", data);

            getNsdManager().registerService(
                    serviceInfo,
                    NsdManager.PROTOCOL_DNS_SD,
                    getRegistrationListener()
            );
        }
    }

    /**
     * Unregisters only when a manager and registration exist, then clears the listener so a later
     * startService can register again.
     */
    void stopService() {
        if (nsdManager != null) {
            if (registrationListener != null) {
                // Stop service
                getNsdManager().unregisterService(getRegistrationListener());
            }
            registrationListener = null;
        }
        freeNsdManager();
    }

    /**
     * Discovery of the given DNS-SD type starts only on API 21 or later.
     */
    void startClient(String category) {
        // A discovery that is already running is kept.
        if (discoveryListener == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getNsdManager().discoverServices(category, NsdManager.PROTOCOL_DNS_SD, getDiscoveryListener());
        }
    }

    /**
     * The manager is released only when neither registration nor discovery uses it, so stopping
     * one leaves the other working.
     */
    void freeNsdManager()
    {
        if (registrationListener == null && discoveryListener == null) {
            nsdManager = null;
        }
    }

    /**
     * Stops discovery if it runs, then releases the manager when no registration remains.
     */
    void stopClient() {
        if (nsdManager != null) {
            if (discoveryListener != null) {
                getNsdManager().stopServiceDiscovery(
                        getDiscoveryListener()
                );
                discoveryListener = null;
            }
            freeNsdManager();
        }

        // Results are cleared even when no discovery was running, so getServices then returns an
        // empty array.
        foundServices = null;
    }
}
