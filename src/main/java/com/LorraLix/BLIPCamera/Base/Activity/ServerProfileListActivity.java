/*
 * Lists camera server profiles, finds more by UDP broadcast, and connects to a chosen one over
 * HTTP. init loads saved profiles from AppSettings into the adapter, wires the list and buttons,
 * and binds a UDP and an HTTP service. Discovery replies and HTTP results are posted as messages
 * to the handler rather than acted on inside the callbacks: what 0 carries a discovered profile, 1
 * a profile whose camera answered, and 2 or 3 are empty status messages. A connection sends
 * command 0, then possibly command 6, while a cancelable wait dialog is shown. deinit writes back
 * only the marked profiles, renumbered from index 0.
 */
package com.LorraLix.BLIPCamera.Base.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.LorraLix.BLIPCamera.Base.ActionProvider.StandardOptionsActionProvider;
import com.LorraLix.BLIPCamera.Base.ArrayResources;
import com.LorraLix.BLIPCamera.Base.DrawableRes;
import com.LorraLix.BLIPCamera.Base.IdResources;
import com.LorraLix.BLIPCamera.Base.LayoutIds;
import com.LorraLix.BLIPCamera.Base.MenuResources;
import com.LorraLix.BLIPCamera.Base.StringResIds;
import com.LorraLix.BLIPCamera.Base.Service.DatagramCallback;
import com.LorraLix.BLIPCamera.Base.Service.DuplexUDPDatagramService;
import com.LorraLix.BLIPCamera.Base.Service.HttpClientService;
import com.LorraLix.BLIPCamera.Base.Service.HttpResponseCallback;
import com.LorraLix.BLIPCamera.Base.Service.UdpDatagramManager;
import com.LorraLix.BLIPCamera.Base.capability.BlipConfigFile;
import com.LorraLix.BLIPCamera.Base.capability.PresetEntry;
import com.LorraLix.BLIPCamera.Base.http.CameraXmlCodec;
import com.LorraLix.BLIPCamera.Base.menu2.PopupMenuHelper;
import com.LorraLix.BLIPCamera.Base.settings.AppSettings;
import com.LorraLix.BLIPCamera.Base.settings.ServerInfo;
import com.LorraLix.CustomView.dialog.WaitDialog;
import com.LorraLix.CustomView.dialog.WaitDialogListener;
import com.LorraLix.log.LogHelper;
import com.LorraLix.toast.ToastHelper;
import com.LorraLix.util.ActivityHelper;
import com.LorraLix.util.HandlerUtils;
import com.LorraLix.util.IpInfo;
import com.LorraLix.util.NetworkUtils;
import com.LorraLix.util.PasswordToggleUtils;
import com.LorraLix.util.TextWatcherUtils;
import com.LorraLix.xml.XmlUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.w3c.dom.Document;

public class ServerProfileListActivity
        extends BaseActionBarActivity
        implements OnClickListener,
        OnLongClickListener,
        OnItemClickListener,
        OnItemLongClickListener,
        DatagramCallback,
        HttpResponseCallback,
        WaitDialogListener {
    /**
     * The views given both click and long-click listeners in init; onClick and onLongClick branch
     * on these same two ids.
     */
    private static final int[] clickableIds = {IdResources.IDIV_REFRESH,IdResources.IDIV_MANUAL};

    /**
     * The target of every message this class posts, from the UDP callback, the HTTP callback and
     * the delayed success after command 6.
     */
    private ServerProfileHandler handler = null;
    /**
     * Persistent settings, read in init for saved profiles and for network preferences and device
     * name, and written in deinit.
     */
    AppSettings profileStore = null;
    /**
     * Holds every listed profile, saved and discovered alike; list positions from the click
     * callbacks index into it.
     */
    ServerProfileAdapter profileAdapter = null;

    /**
     * Never assigned by this class's own methods; onRefreshClicked skips discovery while it is
     * null.
     */
    DuplexUDPDatagramService udpService = null;
    /**
     * Created lazily on the first refresh that gets a manager, reused by later refreshes, and
     * stopped in deinit.
     */
    private UdpDatagramManager udpSession = null;

    /**
     * Cached by getLocalNetworkInfo after the first non-null lookup and never cleared here, so
     * later refreshes reuse the same address.
     */
    private IpInfo networkInfo = null;
    /**
     * Resolved in the same step that creates udpSession, then reused as the destination of every
     * discovery packet.
     */
    private InetAddress broadcastAddress = null;

    /**
     * Runs command 0, whose reply carries the device name and MAC, and command 6, the follow-up
     * when the camera is not ready; replies arrive in onResponse.
     */
    HttpClientService httpService = null;
    WaitDialog waitDialog = null;
    ToastHelper tooltip = null;

    /**
     * The profile passed to the most recent connectToServer call.
     */
    ServerProfile pendingProfile = null;

    /**
     * Both connections are created with the activity, so init binds and deinit unbinds the same
     * instances, which unbindService requires.
     */
    private ServiceConnection duplexConnection = new UdpServiceConnection(this);
    private ServiceConnection httpConnection = new HttpClientServiceConnection(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogHelper.logDebug(false, this, "onCreate");
        // The layout must be set before init, because init finds the list view and the clickable
        // views by id.
        setContentView(LayoutIds.activity_server_profile_list);
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        LogHelper.logDebug(false, this, "onCreateOptionsMenu");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(MenuResources.actionbar_menu_standard, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogHelper.logDebug(false, this, "onDestroy");
        // Saves marked profiles and releases the UDP session and both services.
        deinit();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.logDebug(false, this, "onItemClick: position=" + position);
        // true makes a saved (marked) profile connect at once; any other profile opens the connect
        // dialog first.
        onProfileItemClicked(position, true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        LogHelper.logDebug(false, this, "onItemLongClick: position=" + position);
        showItemLongClickMenu(position);
        // Returning true consumes the long press, so no item click follows it.
        return true;
    }

    @Override
    public void onClick(View v) {
        LogHelper.logDebug(false, this, "onClick: v.getId=" + v.getId());
        int id = v.getId();
        if(id == IdResources.IDIV_REFRESH) {
            onRefreshClicked();
        } else if( id== IdResources.IDIV_MANUAL ) {
            onManualClicked();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        LogHelper.logDebug(false, this, "onLongClick: v.getId=" + v.getId());
        int id = v.getId();
        if (id == IdResources.IDIV_REFRESH) {
            tooltip.showToast(this, StringResIds.Refresh, Toast.LENGTH_SHORT);
        } else if( id== IdResources.IDIV_MANUAL ) {
            tooltip.showToast(this, StringResIds.Manual, Toast.LENGTH_SHORT);
        } else {
            // Any other id returns false so the default long-click handling still runs.
            return false;
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        LogHelper.logDebug(false, this, "onOptionsItemSelected");

        if(item.getItemId() == IdResources.IDACTION_MORE_OPTIONS) {
            // The popup is anchored to the action item's view; closeAllReceiver is passed through
            // unchanged.
            return PopupMenuHelper.showMoreOptionsMenu(this, findViewById(IdResources.IDACTION_MORE_OPTIONS), this, closeAllReceiver);
        } else {
            // Only items the standard provider reports as unhandled go on to the superclass.
            if(!StandardOptionsActionProvider.onOptionsItemSelected(this, closeAllReceiver, item)) {
                return super.onOptionsItemSelected(item);
            } else {
                return true;
            }
        }
    }

    @Override
    public void onSendComplete(UdpDatagramManager dm) {
        LogHelper.logDebug(false, this, "onDuplexUDPSendingFinished");
    }

    @Override
    public void onPacketReceived(UdpDatagramManager dm,
                                 InetAddress from,
                                 byte[] buff,
                                 int off) {
        LogHelper.logDebug(false, this, "onDuplexUDPReceived");
        // Each parsed entry becomes a profile handed to the handler as message 0, instead of
        // touching the adapter from this callback. Value maps to host, priority to port and
        // description to MAC address.
        List<PresetEntry> list = BlipConfigFile.parseConfig(buff, off);
        // A null result from parseConfig posts nothing.
        if (list != null) {
            for (PresetEntry p : list) {
                ServerProfile profile = new ServerProfile(this);
                profile.setName(p.getName());
                profile.setHost(p.getValue());
                profile.setPort(p.getPriority());
                profile.setMacAddress(p.getDescription());
                HandlerUtils.sendMessage(handler, 0, profile);
            }
        }
    }

    @Override
    public void onResponse(int cmdId, HttpResponse resp, Object data) {
        LogHelper.logDebug(false, this, "onHttpClientResponse: cmdId=" + cmdId);
        // Set only when message 1 has been posted directly, so the status post at the end is
        // skipped.
        boolean processDone = false;

        switch (cmdId) {
            case 0: {
                // Starts at 2, the generic failure posted on every path that neither succeeds nor
                // hands off to command 6: no response, a non-200 status other than 401, an empty
                // name or MAC, a null profile, or a read or parse exception.
                int status = 2;
                if (resp != null) {
                    int statusCode = resp.getStatusLine().getStatusCode();
                    if (statusCode == HttpStatus.SC_OK) {
                        try {
                            InputStream is = resp.getEntity().getContent();
                            Document doc = XmlUtil.parseDocument(is);
                            String name = CameraXmlCodec.getDeviceName(doc);
                            if (name != null && name.length() > 0) {
                                String mac = CameraXmlCodec.getMacAddress(doc);
                                if (mac != null && mac.length() > 0) {
                                    // data is the profile passed to executeCommand in
                                    // connectToServer.
                                    ServerProfile profile = (ServerProfile) data;
                                    if (profile != null) {
                                        profile.setName(name);
                                        // The MAC address is the one reported by the
                                        // camera.
                                        profile.setMacAddress(mac);
                                        // Marking makes deinit save this profile and makes the
                                        // dialogs and long-press menu offer the marked variants.
                                        profile.setMarked(true);

                                        // A ready camera completes at once with message 1;
                                        // otherwise, for example a 200 reply with name and MAC but
                                        // not ready, nothing is posted here and command 6 decides.
                                        if (CameraXmlCodec.isIpCameraReady(doc)) {
                                            processDone = true;
                                            HandlerUtils.sendMessage(handler, 1, profile);
                                        } else {
                                            // The follow-up command reports the outcome itself.
                                            httpService.executeCommand(6, profile);
                                            // This break leaves the whole switch, so the
                                            // processDone check below is bypassed and no status is
                                            // posted.
                                            break;
                                        }
                                    }
                                }
                            }
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else if (statusCode == HttpStatus.SC_UNAUTHORIZED) {
                        // 401 gets its own status 3, kept apart from the generic 2.
                        status = 3;
                    }
                }

                if (!processDone) {
                    HandlerUtils.sendEmptyMessage(handler, status);
                }
                break;
            }

            case 6: {
                // Any failure of the follow-up, including no response, posts the generic status 2.
                if (resp == null || resp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                    HandlerUtils.sendEmptyMessage(handler, 2);
                } else {
                    ServerProfile profile = (ServerProfile) data;
                    // Posts what 1 with args 0 and 0 and the profile after 5000 ms; onDismissed
                    // removes pending message 1, so dismissing the wait dialog within that delay
                    // drops it.
                    HandlerUtils.sendMessageDelayed(handler, 1, 0, 0, profile, 5000L);
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled(DialogInterface dialogInterface) {
        LogHelper.logDebug(false, this, "onCircularWaitDialogCancel");
    }

    @Override
    public void onDismissed(DialogInterface dialogInterface) {
        LogHelper.logDebug(false, this, "onCircularWaitDialogDismiss");
        // Dismissal drops the delayed success message and asks the service to cancel both
        // commands, the follow-up and the initial one.
        handler.removeMessages(1);
        httpService.cancelRequest(6);
        httpService.cancelRequest(0);
    }

    private void init() {
        LogHelper.logDebug(false, this, "init");
        // The handler, wait dialog and toast helper are created first because the callbacks and
        // click handlers use them.
        handler = new ServerProfileHandler(this);
        waitDialog = new WaitDialog(this);
        tooltip = new ToastHelper();

        initActionBar();

        profileAdapter = new ServerProfileAdapter(this, this);
        profileStore = new AppSettings(this);
        // Saved profiles are stored as a count plus entries 0 to count-1; null entries are
        // skipped.
        int count = profileStore.getCameraServerInfoCount();

        for (int i = 0; i < count; ++i) {
            ServerInfo info = profileStore.getCameraServerInfo(i);
            if (info != null) {
                ServerProfile profile = new ServerProfile(this, info, true);
                profileAdapter.addOrUpdate(profile);
            }
        }

        ListView list = (ListView) findViewById(IdResources.IDLV_SERVER_PROFILE);
        list.setAdapter(profileAdapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);

        // Same id list for both listeners, matching the branches in onClick and onLongClick.
        ActivityHelper.setViewsClickListener(this, clickableIds);
        ActivityHelper.setViewsLongClickListener(this, clickableIds);


        final Intent duplexService = new Intent(this, DuplexUDPDatagramService.class);
        // bindService returns before the service is connected, so a refresh or connect tapped
        // right after start can find the service fields still null and do nothing.
        bindService(duplexService, duplexConnection, Context.BIND_AUTO_CREATE);

        // This local Intent shadows the httpService field inside init.
        final Intent httpService = new Intent(this, HttpClientService.class);
        bindService(httpService, httpConnection, Context.BIND_AUTO_CREATE);
    }

    private void deinit() {
        LogHelper.logDebug(false, this, "deinit");

        if (tooltip != null) {
            tooltip.cancelToast();
            tooltip = null;
        }

        // The UDP session is stopped before the service that created it is unbound.
        if (udpSession != null) {
            udpSession.stop();
            udpSession = null;
        }

        // unbindService throws IllegalArgumentException for a connection that is not bound;
        // catching it lets the profile save below still run.
        try {
            unbindService(duplexConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }


        // Detaches this activity from the HTTP service before unbinding it.
        if (httpService != null) {
            httpService.removeListener(this);
        }

        try {
            unbindService(httpConnection);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        if (profileAdapter != null && profileStore != null) {
            // index counts only marked profiles, so saved entries are packed: rows marked,
            // unmarked, marked, unmarked are saved as entries 0 and 1 with count 2, and discovered
            // or forgotten profiles are dropped. Entries past the new count are not read by init,
            // which stops at the saved count.
            int index = 0;
            int count = profileAdapter.getCount();

            for (int i = 0; i < count; ++i) {
                ServerProfile profile = (ServerProfile) profileAdapter.getItem(i);
                if (profile != null && profile.isMarked()) {
                    profileStore.setCameraServerInfo(index, profile.getInfo());
                    index++;
                }
            }

            profileStore.setCameraServerInfoCount(index);
            // Called once, after all entries and the count are set.
            profileStore.commit();
        }
    }

    private void initActionBar() {
        LogHelper.logDebug(false, this, "initActionBar");

        ActionBar bar = getSupportActionBar();
        // getSupportActionBar returns null when the theme has no action bar, so each setting is
        // guarded.
        if (bar != null) {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setTitle(StringResIds.ServerProfileList);
            bar.setIcon(DrawableRes.ic_btn_viewer);
        }
    }

    private void showItemLongClickMenu(int itemPosition) {
        int arrId;
        LogHelper.logDebug(false, this, "onCameraServerProfileInfoItemLongClicked: position=" + itemPosition);
        ServerProfile profile = (ServerProfile) profileAdapter.getItem(itemPosition);
        if (profile != null) {
            ServerInfo info = profile.getInfo();
            if (info != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(info.getName());
                builder.setCancelable(true);

                // Marked profiles get the record array of menu names, others the plain one, so the
                // menu differs between saved and discovered profiles.
                if (profile.isMarked()) {
                    arrId = ArrayResources.ServerProfileRecordSupportedNames;
                } else {
                    arrId = ArrayResources.ServerProfileSupportedNames;
                }

                String[] arrNames = getResources().getStringArray(arrId);
                if (arrNames != null) {
                    ProfileAdapter adapter = new ProfileAdapter(this, this,android.R.layout.simple_list_item_1, arrNames);
                    // ProfileMenuListener receives the profile so the chosen entry can act on it.
                    builder.setAdapter(adapter, new ProfileMenuListener(this, profile));

                    AlertDialog dialog = builder.create();
                    dialog.show();
                }
            }
        }
    }

    void connectToServer(ServerProfile profile) {
        LogHelper.logDebug(false, this, "connectToServer");

        // If the HTTP service is not bound yet, nothing happens and no dialog appears.
        if (profile != null && httpService != null) {
            waitDialog.setListener(this);
            // Cancelable, so the user can abort; cleanup of the pending commands happens in
            // onDismissed.
            waitDialog.showCancelable(true);
            pendingProfile = profile;
            // Host, port and credentials are set on the service before the command; the profile
            // passed as data comes back as the data argument of onResponse.
            httpService.setServerInfo(profile.getHost(), profile.getPort(), profile.getUserName(), profile.getPassword());
            httpService.executeCommand(0, profile);
        }
    }

    private void onProfileItemClicked(int itemPosition, boolean connectDirectlyIfMarked) {
        LogHelper.logDebug(false, this, "onCameraServerProfileInfoItemClicked: position=" + itemPosition + ", connectDirectlyIfRecord=" + connectDirectlyIfMarked);
        ServerProfile profile = (ServerProfile) profileAdapter.getItem(itemPosition);
        if (profile != null) {
            // Marked profiles skip the dialog only when the caller asks for it; onItemClick always
            // does.
            if (profile.isMarked() && connectDirectlyIfMarked) {
                connectToServer(profile);
            } else {
                showConnectDialog(profile);
            }
        }
    }

    final void forgetServer(ServerProfile profile) {
        LogHelper.logDebug(false, this, "forgetServer");
        // Clears the mark and refreshes the rows; the profile stays listed but deinit no longer
        // saves it.
        profile.setMarked(false);
        profileAdapter.notifyDataSetChanged();
    }

    void showConnectDialog (ServerProfile profile) {
        LogHelper.logDebug(false, this, "connectServerDialog");

        if (profile != null) {
            ServerInfo info = profile.getInfo();
            if (info != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                String title = info.getName();
                // A null or empty name falls back to the Add Server title.
                if (title != null && title.length() > 0) {
                    builder.setTitle(info.getName());
                } else {
                    builder.setTitle(StringResIds.AddServer);
                }

                builder.setCancelable(true);

                LayoutInflater inflater = LayoutInflater.from(this);
                View layout = inflater.inflate(LayoutIds.display_server_info, null);

                // Each view is looked up and null-checked before it is filled, so a missing view
                // is skipped.
                TextView ipAddress  = (TextView) layout.findViewById(IdResources.IDTV_SERVER_IP);
                if (ipAddress != null) {
                    ipAddress.setText(info.getIpAddress());
                }

                TextView port = (TextView) layout.findViewById(IdResources.IDTV_SERVER_PORT);
                if (port != null) {
                    port.setText(String.valueOf(info.getPort()));
                }

                EditText userName = (EditText) layout.findViewById(IdResources.IDET_USER_NAME);
                if (userName != null) {
                    userName.setText(info.getUserName());
                }

                EditText password = (EditText) layout.findViewById(IdResources.IDET_PASSWORD);
                if (password != null) {
                    password.setText(info.getPassword());
                }

                builder.setView(layout);
                builder.setNegativeButton(StringResIds.Cancel, new DismissClickListener(this));
                // The listener gets the inflated layout and the profile, so the values in the
                // dialog can be read when Connect is pressed.
                builder.setPositiveButton(StringResIds.Connect, new CredentialsDialogListener(this,layout, profile));

                // Forget is offered only for saved (marked) profiles.
                if (profile.isMarked()) {
                    builder.setNeutralButton(StringResIds.Forget, new DeleteProfileListener(this,profile));
                }

                AlertDialog dialog = builder.create();
                dialog.show();

                PasswordToggleUtils.bindPasswordToggle(layout, IdResources.IDET_PASSWORD, IdResources.IDCHKBTN_SHOW_PASSWORD);
            }
        }
    }

    final void showModifyDialog(ServerProfile profile) {
        LogHelper.logDebug(false, this, "modifyServerDialog");

        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(LayoutIds.edit_server_info, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A null profile means adding a new server: Add Server title, port prefilled with 8080, no
        // Forget button.
        if (profile == null) {
            builder.setTitle(StringResIds.AddServer);
        } else {
            builder.setTitle(profile.getName());
        }

        builder.setView(layout);
        builder.setCancelable(true);
        builder.setNegativeButton(StringResIds.Cancel, new CancelListener(this));
        builder.setPositiveButton(StringResIds.Connect, new SaveProfileListener(this,layout, profile));
        if(profile!=null && profile.isMarked()) {
            // The Forget button goes to ProfileClickListener with the profile.
            builder.setNeutralButton(StringResIds.Forget, new ProfileClickListener(this,profile));
        }

        AlertDialog dialog = builder.create();
        dialog.show();

        int[] ids = new int[]{IdResources.IDET_SERVER_IP, IdResources.IDET_SERVER_PORT};
        // Must run after show, because getButton returns null until the dialog has been created;
        // the listeners watch the IP and port fields together with the Connect button.
        TextWatcherUtils.addTextChangedListeners(layout, ids, dialog.getButton(DialogInterface.BUTTON_POSITIVE));

        // For a new server only the port is prefilled; IP, user name and password stay empty.
        if(profile==null) {
            final EditText port = (EditText) layout.findViewById(IdResources.IDET_SERVER_PORT);
            if(port != null) {
                String def_port = String.valueOf(8080);
                port.setText(def_port);
            }
        } else {
            final EditText ipCamera = (EditText) layout.findViewById(IdResources.IDET_SERVER_IP);
            if(ipCamera != null) {
                ipCamera.setText(profile.getHost());
            }

            final EditText port = (EditText) layout.findViewById(IdResources.IDET_SERVER_PORT);
            if(port != null) {
                port.setText(String.valueOf(profile.getPort()));
            }

            final EditText userName = (EditText) layout.findViewById(IdResources.IDET_USER_NAME);
            if(userName != null) {
                userName.setText(profile.getUserName());
            }

            final EditText password = (EditText) layout.findViewById(IdResources.IDET_PASSWORD);
            if(password != null) {
                password.setText(profile.getPassword());
            }
        }

        PasswordToggleUtils.bindPasswordToggle(layout, IdResources.IDET_PASSWORD, IdResources.IDCHKBTN_SHOW_PASSWORD);
    }


    final void onRefreshClicked() {
        LogHelper.logDebug(false, this, "onViewClickedRefresh");
        if (udpService != null) {
            IpInfo info = getLocalNetworkInfo();
            if (info != null) {
                // Session and broadcast address are resolved once; later refreshes only resend the
                // packet.
                if (udpSession == null) {
                    String broadcastAddr = NetworkUtils.getBroadcastAddress(this, true);
                    if (broadcastAddr == null) {
                        // Fall back to the limited broadcast address.
                        broadcastAddr = "255.255.255.255";
                    }
                    LogHelper.logDebug(false, this, "Broadcast IPAddr: " + broadcastAddr);
                    try {
                        // Resolving a literal IP does no DNS lookup; an UnknownHostException
                        // returns with no session.
                        InetAddress localAddr = InetAddress.getByName(info.ip);
                        broadcastAddress = InetAddress.getByName(broadcastAddr);
                        if (localAddr != null && broadcastAddress != null) {
                            // 48562 is both the local bound port and the destination port below.
                            udpSession = udpService.createManager(localAddr, 48562);
                            if (udpSession == null) {
                                // A null manager returns with udpSession still null, so the next
                                // refresh tries again.
                                return;
                            }
                            udpSession.start(this);
                        } else {
                            return;
                        }
                    } catch (UnknownHostException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                // The packet carries the device name, local IP, port 48562 and MAC, built by the
                // same BlipConfigFile codec that parses replies in onPacketReceived.
                byte[] temp = BlipConfigFile.serializeConfig(profileStore.getDeviceName(), info.ip, 48562, info.mac);
                udpSession.sendPacket(true, temp, broadcastAddress, 48562);
            }
        }
    }

    private void onManualClicked() {
        LogHelper.logDebug(false, this, "onViewClickedManual");
        // null opens the add-server form of the modify dialog.
        showModifyDialog(null);
    }

/// OBTAIN NETWORK INFORMATION  //////////////////////////////////////////////////////////////////////

    private synchronized IpInfo getLocalNetworkInfo() {
        // Only a non-null result is cached, so a failed lookup is retried on the next refresh.
        if (networkInfo != null) {
            return networkInfo;
        }

        // The Wi-Fi-only setting uses Wi-Fi info alone; otherwise the Wi-Fi-first preference is
        // passed to getIpAndMac.
        if (profileStore.isWiFiOnly()) {
            networkInfo = NetworkUtils.getWifiInfo(this);
        } else {
            networkInfo = NetworkUtils.getIpAndMac(this, profileStore.isWiFiFirst());
        }

        return networkInfo;
    }




}
