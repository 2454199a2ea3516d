/*
 * Reads identification data from NFC tags and hands it to WebActivity as a SeQrTransfer, together
 * with a chip ID, the device location and, on some paths, a server-issued random code and token. A
 * tag arrives in one of two ways. When it launched the activity, its intent is parked in
 * pendingNfcIntent until onChipRand supplies rand and token. Otherwise it comes through foreground
 * dispatch into onNewIntent. handleTagIntent routes NfcA tags through IsoDep, an "ML" page header
 * and then readByTechList's NDEF and Mifare readers, and routes NfcV tags through block reads and,
 * for "ML" tags, block authentication. Several readers take the first byte as the payload length
 * and copy the payload from offset 2.
 */
package com.ml.jz.ui.activity;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindString;
import butterknife.BindView;

import com.amap.api.location.AMapLocationClientOption;
import com.meelinked.jz.R;
import com.ml.jz.base.BaseActivity;
import com.ml.jz.bean.jzsy.ChipRandBean;
import com.ml.jz.bean.jzsy.JZLocationBen;
import com.ml.jz.bean.jzsy.SeQrTransfer;
import com.ml.jz.bean.splash.SplashTokenBean;
import com.ml.jz.bean.splash.VersionBean;
import com.ml.jz.config.AppConst;

import com.blankj.utilcode.util.SPUtils;
import com.calvovan.nfcareader.NfcAUtil;
import com.selratro.ccks.utils.Hex;
import com.selratro.lmjz.nfcml.bean.EccCardCodeAndCheck;
import com.selratro.lmjz.nfcml.utils.EccCardCodeInfoUtils;

import location.AMapLocator;
import location.LocationChangeListener;
import app.ui.presenter.ChipRandPresenter;
import app.util.AppUpdater;
import app.view.NfcView;
import app.dialog.ConfirmDialogUtils;
import common.app.main.widget.HelpPopup;
import util.AppPrefs;
import util.Logger;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import screen.notch.compat.util.ScreenUtils;
import util.ResUtils;

public class NfcActivity extends BaseActivity<NfcView, ChipRandPresenter> implements NfcView {

    @BindString(R.string.nfc_title)
    public String title;

    @BindView(R.id.img_nfc)
    public ImageView mImgNfc;

    public HelpPopup helpPopup;

    /**
     * Adapter and dispatch parameters are filled by setupForegroundDispatch; until it runs they
     * stay null, and onResume and onPause then skip the dispatch calls.
     */
    public NfcAdapter nfcAdapter2;
    public PendingIntent pendingIntent2;
    public IntentFilter[] intentFilters2;
    public String[][] techLists2;
    /**
     * chipId is set by readByTechList and by sendQrResult(String, String). rand and token come
     * from onChipRand, and sendQrResult(String, String) replaces rand with the value read back
     * from the tag.
     */
    public String chipId, rand, token;

    /**
     * Handles from the latest handleTagIntent call; many readers use these fields rather than
     * parameters, so handleTagIntent must set them first.
     */
    public Tag tag;
    /**
     * UID stored by transceiveTagInfo and reused by readTagBlock to address the tag.
     */
    public byte[] tagUid;
    public NfcA nfcA;
    public NfcV nfcV;
    /**
     * Taken from byte 12 of the system-information response; readBlockRange clamps its range
     * against it.
     */
    public int blockCount;
    public byte[] response;
    /**
     * Filled from the "jz_location" extra or by the locator callback. startLocation creates it
     * empty, so it can hold no coordinates until the first successful fix.
     */
    public JZLocationBen location;
    public SeQrTransfer transfer;
    public AMapLocator locationClient;
    public AMapLocationClientOption locationOption;
    public Intent pendingNfcIntent = null;// 等待认证随机码的NFC事件
    /**
     * Set only by an NDEF launch in onCreate and cleared by the first onResume, which then runs
     * only the version check.
     */
    public boolean launchedExternally;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfc;
    }

    /**
     * Builds continuous high-accuracy options: a fix every 5 seconds (1000 * 5 ms), a 30-second
     * network timeout, addresses requested and cached results allowed. setLocationProtocol is
     * static, so it sets the protocol for every option object, not just this one.
     */
    public final AMapLocationClientOption createLocationOption() {
        AMapLocationClientOption option = new AMapLocationClientOption();
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        option.setLocationMode(mode);
        option.setGpsFirst(false);
        option.setHttpTimeOut(1000 * 30);
        option.setInterval(1000 * 5);
        option.setNeedAddress(true);
        option.setOnceLocation(false);
        option.setOnceLocationLatest(false);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        option.setSensorEnable(false);
        option.setWifiScan(true);
        option.setLocationCacheEnable(true);
        option.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return option;
    }

    @Override
    public void initViews() {
        setTitleText(title);
        setBackButtonVisible(true);
        // A location passed by the caller is used as is; startLocation runs its own locator only
        // when none was passed.
        location = (JZLocationBen) getIntent().getSerializableExtra("jz_location");
        if (location == null) {
            startLocation();
        } else {
            Logger.debug("定位=" + location);
        }
        setToolbarRightImage(true, R.mipmap.ico_help_black, view -> showHelpPopup());
        // The click handler in createHelpView writes this flag. On a first visit the help popup
        // therefore shows, and setupForegroundDispatch waits until the user taps it.
        if (!SPUtils.getInstance().getBoolean("app_first_help_open")) {
            showHelpPopup();
        } else {
            setupForegroundDispatch();
        }

    }

    @Override
    public ChipRandPresenter createPresenter() {
        return new ChipRandPresenter(getBaseContext(), this);
    }

    public final void showHelpPopup() {
        ScreenUtils screenUtils = ScreenUtils.getInstance();
        Window window = getWindow();
        // The offset goes to the popup builder as the content's vertical offset; with a notch of,
        // say, 80 it becomes 180 + 80 = 260.
        int height = 180;
        // 刘海屏时向下偏移刘海高度
        if (screenUtils.hasNotch(window)) {
            height += screenUtils.getNotchHeight(window);
        }
        HelpPopup.HelpPopupBuilder helpPopupBuilder = new HelpPopup.HelpPopupBuilder(this);
        helpPopupBuilder.setAnchor(findViewById(R.id.toolbar_right_img), 0);
        helpPopupBuilder.setContent(createHelpView(), 0, height, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        helpPopupBuilder.setCancelable(true);
        helpPopup = helpPopupBuilder.build();
        helpPopup.show();
    }

    public final View createHelpView() {
        View helpView = LayoutInflater.from(this).inflate(R.layout.info_known, null);
        RelativeLayout containView = helpView.findViewById(R.id.view);
        // Tapping the content records that help was seen and prepares foreground dispatch; the
        // fields take effect when onResume next enables dispatch.
        containView.setOnClickListener(view -> {
            SPUtils.getInstance().put("app_first_help_open", true);
            if (helpPopup != null) {
                helpPopup.dismiss();
                setupForegroundDispatch();
            }
        });
        return helpView;
    }

    public final void setupForegroundDispatch() {
        nfcAdapter2 = NfcAdapter.getDefaultAdapter(this);
        // Without NFC hardware, or with NFC switched off, a hint dialog is shown and the dispatch
        // fields stay null, so later lifecycle calls do nothing with NFC.
        if (nfcAdapter2 == null) {
            ConfirmDialogUtils.instance.show(this, getString(R.string.dialog_hint), getString(R.string.nfc_no_sup));
            return;
        }
        if ((!nfcAdapter2.isEnabled())) {
            ConfirmDialogUtils.instance.show(this, getString(R.string.dialog_hint), getString(R.string.nfc_no_on));
            return;
        }
        // The PendingIntent reopens this activity with SINGLE_TOP, so a scanned tag reaches
        // onNewIntent instead of starting a new instance. FLAG_MUTABLE lets the system add the tag
        // extras.
        pendingIntent2 = PendingIntent.getActivity(this, 0, new Intent(this, NfcActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
        IntentFilter techFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tagFilter = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        intentFilters2 = new IntentFilter[]{techFilter, tagFilter, ndef};
        // Each inner array names one technology, so a tag offering any one of Ndef, MifareClassic,
        // NfcV or NfcA matches the tech filter.
        techLists2 = new String[][]{new String[]{Ndef.class.getName()}, new String[]{MifareClassic.class.getName()}, new String[]{NfcV.class.getName()}, new String[]{NfcA.class.getName()}};
    }

    @Override
    public void onChipRand(ChipRandBean bean) {
        Logger.debug("获取随机码成功");
        rand = bean.getRand();
        token = bean.getToken();
        // The held intent is cleared before it is handled, so a later onChipRand cannot replay the
        // same tag again; read failures are only printed.
        if (pendingNfcIntent != null) {
            Intent pending = pendingNfcIntent;
            pendingNfcIntent = null;
            try {
                handleTagIntent(pending);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTokenLoaded(SplashTokenBean bean) {
        // The token is stored before the rand is fetched. onResume treats any non-empty stored
        // token as enough to skip requestToken on later resumes.
        AppPrefs.getInstance().put("app_token_info", bean.getMeelinkedToken());
        String pass = bean.getMeelinkedPass();
        AppPrefs.getInstance().put("app_pass_info", pass);
        presenter.fetchChipRand(NfcActivity.this);
    }

    @Override
    public void onVersionLoaded(VersionBean bean) {
        // The forced-update dialog appears only when the result reports a non-latest version with
        // the forced flag. Every other non-null result calls onResume again, which now takes the
        // normal path because launchedExternally was cleared. A null result leaves the activity
        // waiting.
        if (null != bean) {
            if (bean.getIslatest() != 1) {
                String forceUpdateInfo = bean.getInfo().getForcedUpdate();
                if (AppConst.FORCED_UPDATE.equals(forceUpdateInfo)) {
                    AppUpdater.instance.showForcedUpdate(this, bean);
                } else {
                    onResume();
                }
            } else {
                onResume();
            }
        }
    }

    public final void startLocation() {
        location = new JZLocationBen();
        locationClient = new AMapLocator(getApplicationContext());
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        LocationChangeListener locationListener = aMapLocation -> {
            if (null != aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    location.setLongitude(aMapLocation.getLongitude());
                    location.setLiatitude(aMapLocation.getLatitude());
                    location.setAddress(aMapLocation.getAddress());
                    Logger.debug("longitude:" + aMapLocation.getLongitude() + "\nlatitude:" + aMapLocation.getLatitude() + "\naddress:" + aMapLocation.getAddress());
                } else {
                    //定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Logger.debug("errorCode:" + aMapLocation.getErrorCode() + "\nerrorInfo:" + aMapLocation.getErrorInfo() + "\nlocationDetail:" + aMapLocation.getLocationDetail());
                }
            }
        };
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The launching intent is inspected before super.onCreate, so pendingNfcIntent and
        // launchedExternally are set before any base-class setup runs.
        if (null != intent) {
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {//优先级比NfcAdapter.ACTION_TECH_DISCOVERED高
                // The intent is held until onChipRand delivers rand and token, then
                // replayed through handleTagIntent.
                pendingNfcIntent = intent;
                // Only NDEF launches run the presenter's version check on the first onResume.
                launchedExternally = true;
                Logger.info("从应用外部响应进入的");
            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                // TECH launches are also held for onChipRand, but they skip the version check.
                pendingNfcIntent = intent;
                Logger.info("从应用内部响应进入的");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest tag. Dispatched tags are read at once
        // with whatever rand and token are current.
        setIntent(intent);
        try {
            handleTagIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dispatch must be turned off when leaving the foreground; the checks cover the case where
        // setupForegroundDispatch returned early.
        if ((nfcAdapter2 != null) && nfcAdapter2.isEnabled()) {
            nfcAdapter2.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume after an NDEF launch only the version check runs. onVersionLoaded
        // later calls onResume again, and that call enables dispatch and fetches rand; onChipRand
        // then replays the held intent.
        if (pendingNfcIntent != null && launchedExternally) {
            presenter.checkVersion(this);
            launchedExternally = false;
            return;
        }
        if ((nfcAdapter2 != null) && nfcAdapter2.isEnabled()) {
            nfcAdapter2.enableForegroundDispatch(this, pendingIntent2, intentFilters2, techLists2);
        }
        // Every resume fetches a new chip rand. When no token is stored the token request goes
        // first, and onTokenLoaded then chains into fetchChipRand.
        String token = AppPrefs.getInstance().getString("app_token_info");
        if (TextUtils.isEmpty(token)) {
            presenter.requestToken(this);
        } else {
            presenter.fetchChipRand(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the locator that onStop paused. The fields are set only when startLocation ran,
        // that is, when no location came with the intent.
        if (locationClient != null && locationOption != null) {
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the fields after destroy makes onStart and onStop skip the released locator.
        if (locationClient != null) {
            locationClient.destroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * 具体判断tag
     */
    public void handleTagIntent(Intent intent) throws Exception {
        // Both handles are refreshed from the new tag. NfcA wins when a tag reports both, and a
        // tag with neither is ignored.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        nfcA = NfcA.get(tag);
        nfcV = NfcV.get(tag);
        // 注意顺序判断非常重要，这是事件唤起优先级的依据，暂按这样处理
        if (nfcA != null) {
            readIsoDepTag(intent);
        } else if (nfcV != null) {
            readNfcVIntent(intent);
        }
    }

    /**
     * 通过判断tech列表解析
     */
    public final void readByTechList(Intent intent) throws Exception {
        // The tag ID is reversed before hex encoding; for example, ID bytes 04 A1 3C give chipId
        // "3CA104".
        byte[] tagId = tag.getId();
        byte[] uid = new byte[tagId.length];
        int pos = 0;
        for (int i = tagId.length - 1; i >= 0; i--) {
            uid[pos] = tagId[i];
            pos++;
        }
        chipId = toHexString(uid).toUpperCase();
        Parcelable[] records = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // With NDEF messages in the intent, only the first record of the first message is used. A
        // record that is not Text makes parseTextRecord return null, and sendQrResult then stops.
        if (records != null) {
            NdefMessage[] messages = new NdefMessage[records.length];
            for (int i = 0; i < records.length; i++) {
                messages[i] = (NdefMessage) records[i];
            }
            sendQrResult(parseTextRecord(messages[0].getRecords()[0]));
        } else {
            boolean hasNfcA = Arrays.asList(tag.getTechList()).contains(NfcA.class.getName());
            boolean hasNfcV = Arrays.asList(tag.getTechList()).contains(NfcV.class.getName());
            boolean hasMifareClassic = Arrays.asList(tag.getTechList()).contains(MifareClassic.class.getName());
            boolean hasMifareUltralight = Arrays.asList(tag.getTechList()).contains(MifareUltralight.class.getName());
            // Both six-byte keys go to readMifareClassic, which tries keyB before keyA in each
            // sector.
            byte[] keyA = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
            byte[] keyB = new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            byte[] dataArr = new byte[]{};
            // NfcA tags run the matching Mifare reader and then a raw NfcA page read whose result
            // is only logged. NfcV tags use readNfcVTagData, and a tag with neither technology
            // gets an unsupported-tag dialog.
            if (hasNfcA) {
                if (hasMifareClassic) {
                    readMifareClassic(tag, keyA, keyB, dataArr);
                } else {
                    if (hasMifareUltralight)
                        readMifareUltralight(tag, dataArr);
                }
                NfcA nfcA2 = NfcA.get(tag);
                nfcA2.connect();
                if (nfcA2.isConnected()) {
                    // READ命令，读取第5页
                    byte[] readPage5Cmd = new byte[]{(byte) 0x30, (byte) 0x05};
                    byte[] result = nfcA2.transceive(readPage5Cmd);
                    nfcA2.close();
                    if (result != null) {
                        String text = new String(result, StandardCharsets.UTF_8);
                        Logger.info(text);
                    }
                }
            } else if (hasNfcV) {
                readNfcVTagData(tag);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_hint));
                builder.setMessage("设备不支持此类型的标签");
                // 确定按钮
                builder.setPositiveButton(getString(R.string.common_ok), null);
                // 取消按钮
                builder.setNegativeButton(getString(R.string.common_dismiss), null);
                builder.show();
            }
        }
    }

    /**
     * 解析NDEF文本记录
     */
    public static String parseTextRecord(NdefRecord ndefRecord) throws Exception {
        // Returns null for any record that is not a well-known Text record.
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }
        byte[] payload = ndefRecord.getPayload();
        // The status byte's top bit selects UTF-16 over UTF-8, and its low six bits give the
        // language-code length. For example, status 0x02 with code "en" puts the text at offset 3,
        // running to the end of the payload.
        String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";
        int languageCodeLength = payload[0] & 0x3f;
        new String(payload, 1, languageCodeLength, "US-ASCII");
        return new String(payload, languageCodeLength + 1,
                payload.length - languageCodeLength - 1, textEncoding);
    }

    /**
     * 二维码结束赋值接口
     */
    public void sendQrResult(String qrcode) {
        // A null code, such as one from a non-text NDEF record, ends the scan without sending
        // anything.
        if (qrcode == null) {
            return;
        }
        int type = 0;
        // A 14-character code is type 1 and any other length is type 0; every sender in this class
        // applies the same rule.
        if (qrcode.length() == 14) {
            type = 1;
        }
        SeQrTransfer transfer = new SeQrTransfer();
        transfer.setQrcode(qrcode);
        transfer.setVer_info("ML000102");
        transfer.setType(type);
        transfer.setScan_type(1);
        // This sender carries no rand or token; chipId holds the reversed-ID hex set by
        // readByTechList.
        transfer.setChip_id(chipId);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seQrTransfer", transfer);
        WebActivity.startWithTransfer(this, transfer);
    }

    /**
     * Concatenates the readable blocks of every sector that authenticates, then decodes a
     * length-prefixed payload. bb comes in empty from readByTechList, and assigning to it changes
     * only the local reference.
     */
    public void readMifareClassic(Tag tag, byte[] keyA, byte[] keyB, byte[] bb) throws Exception {
        MifareClassic mifareClassic = MifareClassic.get(tag);
        if (mifareClassic != null) {
            mifareClassic.connect();
            for (int i = 0; i < mifareClassic.getSectorCount(); i++) {
                boolean auth = false;
                // keyB is tried first; if it fails, the connection is closed and reopened before
                // the keyA attempt.
                auth = mifareClassic.authenticateSectorWithKeyB(i, keyB);
                if (!auth) {
                    mifareClassic.close();
                    mifareClassic.connect();
                    auth = mifareClassic.authenticateSectorWithKeyA(i, keyA);
                }
                if (auth) {
                    int bCount;
                    int bIndex;
                    bCount = mifareClassic.getBlockCountInSector(i);
                    bIndex = mifareClassic.sectorToBlock(i);
                    for (int j = 0; j < bCount; j++) {
                        // The value is 1 only when j is 3, 7, 11 and so on; for j = 0, 1, 2, 3 it
                        // gives 2, 3, 0, 1. Such blocks are neither read nor counted in bIndex.
                        int sector = (j + 2) % 4;
                        if (sector != 1) {
                            if (!(i == 0 && j == 0)) {//丢弃掉扇区0的第0块
                                byte[] data = mifareClassic.readBlock(bIndex);
                                bb = concatBytes(bb, data);
                            }
                            bIndex++;
                        }
                    }
                }
            }
            mifareClassic.close();
            if ((bb == null) || (bb.length == 0)) {
                return;
            }
            int dataLen;
            // The first byte, as two hex digits, is the payload length, and the payload starts at
            // offset 2. For example, a leading 0x0E copies bytes 2 to 15, and being 14 long they
            // are sent as text rather than Base64url.
            String hexLen = bytesToHex(bb).substring(0, 2);
            dataLen = Integer.parseInt(hexLen, 16);
            if (dataLen == 0) {
                Toast.makeText(NfcActivity.this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            } else {
                byte[] data = new byte[dataLen];
                byte[] qrBytes = data;
                System.arraycopy(bb, 2, data, 0, dataLen);
                if (14 == dataLen) {
                    sendQrResult(new String(qrBytes));
                } else {
                    sendQrResult(Base64.encodeToString(qrBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                }
            }
            mifareClassic.close();
        }
    }

    /**
     * Reads from pages 4, 8, 12 and 16, appends each readPages result, then decodes the same
     * length-prefixed layout. Here the payload is always Base64url-encoded.
     */
    public void readMifareUltralight(Tag tag, byte[] bb) throws Exception {
        MifareUltralight mifareUltralight = MifareUltralight.get(tag);
        mifareUltralight.connect();
        for (int j = 4; j < 20; j += 4) {
            byte[] ret;
            ret = mifareUltralight.readPages(j);
            bb = concatBytes(bb, ret);
        }
        if ((bb == null) || (bb.length == 0)) {
            return;
        }
        int dataLen;
        String hexLen = bytesToHex(bb).substring(0, 2);
        dataLen = Integer.parseInt(hexLen, 16);
        if (dataLen == 0) {
            Toast.makeText(NfcActivity.this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
        } else {
            byte[] data = new byte[dataLen];
            byte[] qrBytes = data;
            System.arraycopy(bb, 2, data, 0, dataLen);
            sendQrResult(Base64.encodeToString(qrBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
        }
        mifareUltralight.close();
    }

    public final void readIsoDepTag(Intent intent) throws Exception {
        // Tags without IsoDep fall back to the NfcA page reader. Tags with IsoDep are decoded by
        // EccCardCodeInfoUtils, and missing check info ends the scan.
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep == null) {
            readNfcATag(intent);
            return;
        }
        EccCardCodeAndCheck cardData = EccCardCodeInfoUtils.getEccCardCodeInfo(tag);
        if (cardData.getCheckInfo() == null) return;
        String chipId = cardData.getCheckInfo().getUid();
        String qrCode = cardData.getCodeInfo().getQrCode();
        if (!ResUtils.isEmpty(chipId) && !ResUtils.isEmpty(qrCode)) {
            // The chip ID sent is the last 16 characters of the UID string; a 20-character UID,
            // for example, drops its first 4.
            sendChipInfo(qrCode, chipId.substring(chipId.length() - 16));
        }
    }

    /**
     * 先判断高频卡
     */
    public final void readNfcATag(Intent intent) throws Exception {
        nfcA.connect();
        NfcAUtil nfcAcard = new NfcAUtil(nfcA);
        nfcAcard.connectTag();  //获取认证权限 在访问高频卡数据之前必须进行的操作
        byte[] verInfoBytes = new byte[8];
        byte[] data;
        // Page 0x28 holds an 8-byte header. Headers starting with "ML" go to readNfcAPayload and
        // others to readByTechList; an empty read ends the scan.
        int blockno = 0x28;
        data = nfcAcard.readPage((byte) blockno);
        if ((data != null) && (data.length != 0)) {
            System.arraycopy(data, 0, verInfoBytes, 0, 8);
            String verInfo = new String(verInfoBytes, StandardCharsets.UTF_8);
            if (!verInfo.startsWith("ML")) {
                // The tag takes one connected technology at a time, and readByTechList connects
                // its own.
                nfcA.close();
                readByTechList(intent);
            } else {
                readNfcAPayload(nfcAcard, verInfo);
            }
        }
    }

    /**
     * 读取高频卡数据
     */
    public final void readNfcAPayload(NfcAUtil nfcAcard, String verInfo) throws Exception {
        int dataLen;
        byte[] lenBytes;
        byte[] bb;
        byte[] pageBytes;
        byte[] data;
        byte[] qrBytes;
        // The first byte read at page 0x2A is the length; the loop below reads this page again as
        // the start of the payload.
        pageBytes = nfcAcard.readPage((byte) 0x2A);
        lenBytes = pageBytes;
        String hexLen = bytesToHex(lenBytes).substring(0, 2);
        //字节转int
        dataLen = Integer.parseInt(hexLen, 16);
        if (dataLen == 0) {
            Toast.makeText(NfcActivity.this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
        } else {
            // For example, dataLen 30 gives ceil(32 / 16) = 2 reads, at pages 0x2A and 0x2E, and
            // bytes 2 to 31 form the payload.
            int pNum = (int) Math.ceil((dataLen + 2) / 16.0f);//每次使用16字节进行读取
            int temp = 0x2A;
            byte[] newB = new byte[]{};//这里就开始读具体字节信息了，前2个是长度，再后面是具体数据。
            for (int i = 0; i < pNum; i++) {
                bb = nfcAcard.readPage((byte) temp);
                newB = concatBytes(newB, bb);
                temp += 4;
            }
            data = new byte[dataLen];
            qrBytes = data;
            // concatBytes yields null once any readPage result was null, which ends the scan here.
            if (newB == null) {
                return;
            }
            System.arraycopy(newB, 2, data, 0, dataLen);
            // Unlike the one-argument overload, this overload also writes rand to the tag and
            // sends only if the tag accepts it.
            sendQrResult(Base64.encodeToString(qrBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), verInfo);
        }
    }

    /**
     * 合并字节数组
     */
    public static byte[] concatBytes(byte[] byte1, byte[] byte2) {
        // Returns a new array holding byte1 then byte2, or null when either is null. So one null
        // read in a concatenation loop keeps the result null from then on.
        if (byte1 != null && byte2 != null) {
            byte[] bytes3 = new byte[byte1.length + byte2.length];
            System.arraycopy(byte1, 0, bytes3, 0, byte1.length);
            System.arraycopy(byte2, 0, bytes3, byte1.length, byte2.length);
            return bytes3;
        } else {
            return null;
        }
    }

    /**
     * Produces lower case, two digits per byte; {0x0A, 0xFF}, for example, gives "0aff". Callers
     * upper-case it where needed.
     */
    public String toHexString(byte[] b) {   //二进制转字符串
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(0xff & b[i]);
            if (hex.length() == 1)
                hex = "0" + hex;
            buffer.append(hex);
        }
        return buffer.toString();
    }

    /**
     * 字节转hex字符串
     */
    public static String bytesToHex(byte[] bytes) {
        // Produces upper case; %02X prints a byte argument as its unsigned value, so (byte) 0xFF
        // gives "FF".
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            stringBuilder.append(String.format("%02X", b));
        }
        return stringBuilder.toString();
    }

    public byte[] getReversedTagId() {
        // Reverses the NfcV ID; byte 1 of the result is what the layout checks compare with 'K'.
        byte[] tagId = nfcV.getTag().getId();
        byte[] chipIdBytes = new byte[tagId.length];
        int pos = 0;
        for (int i = tagId.length - 1; i >= 0; i--) {
            chipIdBytes[pos] = tagId[i];
            pos++;
        }
        return chipIdBytes;
    }

    /**
     * Sends an ISO 15693 Get System Information request: flags 0x22, command 0x2B, then the UID,
     * and the 10-byte frame fits only an 8-byte UID. Stores the UID, the raw response and the
     * block count from response byte 12 in fields that readTagBlock and readBlockRange rely on.
     */
    public byte[] transceiveTagInfo() throws Exception {
        tagUid = nfcV.getTag().getId();
        byte[] cmd = new byte[10];
        cmd[0] = (byte) 0x22;
        cmd[1] = (byte) 0x2B;
        System.arraycopy(tagUid, 0, cmd, 2, tagUid.length);
        response = nfcV.transceive(cmd);
        blockCount = response[12];  //块的数目
        byte safety = response[13];
        toHexString(new byte[]{response[11]});
        toHexString(new byte[]{response[10]});
        return response;
    }

    public final void readNfcVIntent(Intent intent) throws Exception {
        // The chip ID is taken from the tag's ID before connecting; it is the reversed UID in
        // upper-case hex.
        byte[] chipIdBytes = getReversedTagId();
        String chipIdStr = toHexString(chipIdBytes).toUpperCase();
        nfcV.connect();
        // Byte 1 of the reversed UID is compared with 'K' to choose the layout; other values read
        // nothing in this path.
        byte type = getReversedTagId()[1];
        if (type == 'K') {
            // Blocks 40 and 41 together form the header; without an "ML" prefix the tag goes
            // through readByTechList instead.
            byte[] headerBytes = concatBytes(readNfcVBlock(40), readNfcVBlock(41));
            String header;
            header = new String(headerBytes, StandardCharsets.UTF_8);
            if (!header.startsWith("ML")) {
                readByTechList(intent);
                return;
            }
            readEncryptedPayload(header, chipIdStr);
        }
    }

    public void readNfcVTagData(Tag tag) throws Exception {
        // nfcV is reassigned from the argument, because the block helpers below read the field
        // rather than a parameter.
        nfcV = NfcV.get(tag);
        // Same test as readNfcVIntent: 'K' reads length-prefixed blocks from block 1, and any other
        // value asks the tag for its block count first.
        if (getReversedTagId()[1] == 'K') {
            String hexLen = bytesToHex(readNfcVBlock(1)).substring(0, 2);
            int dataLen = Integer.parseInt(hexLen, 16);
            if (dataLen == 0) {
                Toast.makeText(NfcActivity.this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            } else {
                // The block count covers the length plus two header bytes at four bytes per block.
                // For example, dataLen 14 needs ceil(16 / 4) = 4 blocks, read from block 1.
                byte[] data = readNfcVBlocks((int) Math.ceil((dataLen + 2) / 4.0f));
                byte[] denc = new byte[dataLen];
                if ((data == null) || (data.length == 0)) {
                    return;
                }
                System.arraycopy(data, 2, denc, 0, dataLen);
                sendQrResult(Base64.encodeToString(denc, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
            }
        } else {
            // For the other case: asks for the block count, reads blocks 1 up to count minus one,
            // and decodes the same layout. A zero length gives an empty Base64 string and the
            // empty-tag toast.
            transceiveTagInfo();
            int pStart = 1;
            int pNum = blockCount - 1;
            byte[] data = readBlockRange(pStart, pNum);
            if ((data == null) || (data.length == 0)) {
                return;
            }
            int dataLen;
            String hexLen = bytesToHex(data).substring(0, 2);
            dataLen = Integer.parseInt(hexLen, 16);//字节转int

            byte[] denc = new byte[dataLen];
            System.arraycopy(data, 2, denc, 0, dataLen);
            byte[] qrBytes = denc;
            String b64 = Base64.encodeToString(qrBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
            if (TextUtils.isEmpty(b64)) {
                Toast.makeText(NfcActivity.this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            } else {
                sendQrResult(b64);
            }
        }
        nfcV.close();
    }

    public byte[] readNfcVBlocks(int pNum) throws Exception {
        //读取多个块
        byte[] result = new byte[]{};
        // When p reaches 23 it jumps to 32, so blocks 23 to 31 are never read. For example, pNum
        // 25 reads blocks 1 to 22 and then 32 to 34.
        int p = 1;
        for (int i = 0; i < pNum; i++) {
            if (p == 23) {
                p = p + 9;
            }
            byte[] ret = readNfcVBlock(p);
            result = concatBytes(result, ret);
            p++;
        }
        return result;
    }

    public byte[] readBlockRange(int pStart, int pNum ) throws Exception {
        byte[] dataAll = new byte[]{};
        // Clamps the range to end before blockCount. For example, pStart 1 and pNum 30 with
        // blockCount 28 read blocks 1 to 27.
        int len = pStart + pNum ;
        if (len > blockCount) {
            pNum = blockCount - pStart;
        }
        for (int i = pStart; i < pStart + pNum; i++) {
            byte[] ret = readTagBlock(i);
            dataAll = concatBytes(dataAll, ret);
        }
        return dataAll;
    }

    /**
     * Uses the same addressed read frame as readNfcVBlock (flags 0x22, command 0x20, UID, block
     * number), but takes the UID from tagUid, so transceiveTagInfo must run first. Returns the
     * data without the status byte, or null on a non-zero status.
     */
    public byte[] readTagBlock(int pNum)
            throws Exception {
        byte[] cmd = new byte[11];
        cmd[0] = 0x22;
        cmd[1] = 0x20;
        System.arraycopy(tagUid, 0, cmd, 2, tagUid.length);
        cmd[10] = (byte) pNum;
        byte[] response = nfcV.transceive(cmd);
        if (response[0] == 0) {
            byte[] data = new byte[response.length - 1];
            System.arraycopy(response, 1, data, 0, response.length - 1);
            return data;
        }
        return null;
    }

    /**
     * Builds the addressed read frame from the current nfcV tag's ID. cmd[10] keeps only the low 8
     * bits of pNum, and a non-zero status byte returns null.
     */
    public byte[] readNfcVBlock(int pNum)
            throws Exception {
        byte[] cmd = new byte[11];
        cmd[0] = 0x22;
        cmd[1] = 0x20;
        byte[] tagIdBytes = nfcV.getTag().getId();
        System.arraycopy(tagIdBytes, 0, cmd, 2, tagIdBytes.length);
        cmd[10] = (byte) pNum;

        byte[] response = nfcV.transceive(cmd);
        if (response[0] == 0) {
            byte[] data = new byte[response.length - 1];
            System.arraycopy(response, 1, data, 0, response.length - 1);
            return data;
        }
        return null;
    }

    /**
     * verInfo receives the "ML" header read from blocks 40–41 and chipIdStr the reversed UID hex;
     * both are passed on to sendChipResult in that order.
     */
    public final void readEncryptedPayload(String verInfo, String chipIdStr) throws Exception {
        int pNum = 1;
        // Block 42 starts the payload, and its first byte is the length.
        byte[] ret = readNfcVBlock(42);
        String retHex = bytesToHex(ret);
        String hexLen = retHex.substring(0, 2);
        int dataLen = Integer.parseInt(hexLen, 16);
        if (dataLen == 0) {
            Toast.makeText(NfcActivity.this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            return;
        }
        int pStart = 42;
        // For example, dataLen 14 needs ceil(16 / 4) = 4 blocks, 42 to 45.
        pNum = (int) Math.ceil((dataLen + 2) / 4.0f);//每次使用4字节进行读取
        byte[] data = new byte[]{};
        for (int i = 0; i < pNum; i++) {
            if (pStart == 23) {
                pStart = pStart + 9;
            }
            byte[] ret2 = readNfcVBlock(pStart);
            data = concatBytes(data, ret2);
            pStart++;
        }
        byte[] denc = new byte[dataLen];
        if (data == null || data.length == 0) {
            return;
        }
        System.arraycopy(data, 2, denc, 0, dataLen);
        byte[] qrBytes = denc;
        String b64 = Base64.encodeToString(qrBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // Without rand and token from the chip-rand request the scan ends here and nothing is
        // sent; onChipRand replays only the intent held in pendingNfcIntent.
        if ((TextUtils.isEmpty(rand) || TextUtils.isEmpty(token))) {
            return;
        }
        // rand is hex. Its first four decoded bytes go with block 23 and the next four with block
        // 24, so it must decode to at least 8 bytes.
        byte[] vb = Hex.decodeHex(rand);
        int pN1 = 23;
        int pN2 = 24;
        byte[] key1 = new byte[4];
        byte[] key2 = new byte[4];
        if (vb == null || vb.length == 0) {
            return;
        }
        System.arraycopy(vb, 0, key1, 0, 4);
        System.arraycopy(vb, 4, key2, 0, 4);
        // Both blocks are tried before either result is checked. Only when both succeed are they
        // read back, and their 8 bytes are sent in hex as the rand.
        boolean auth1 = authenticateBlock(pN1, key1);
        boolean auth2 = authenticateBlock(pN2, key2);

        //认证成功后尝试读数据
        if (auth1 && auth2) {
            byte[] ret3 = readNfcVBlock(pN1);
            byte[] ret4 = readNfcVBlock(pN2);
            if ((ret3.length == 0) || (ret4.length == 0)) {
                return;
            }
            vb = concatBytes(ret3, ret4);
            sendChipResult(bytesToHex(vb), verInfo, chipIdStr, b64);
        }


    }

    /**
     * Stops when the rand hex, header or chip ID is empty; the token comes from the field set by
     * onChipRand.
     */
    public final void sendChipResult(String randHex, String verInfo, String chipIdStr, String qrcode) {
        if (TextUtils.isEmpty(randHex) || TextUtils.isEmpty(verInfo) || TextUtils.isEmpty(chipIdStr)) {
            return;
        }
        int type = 0;
        if (qrcode.length() == 14) {
            type = 1;
        }
        transfer = new SeQrTransfer();
        transfer.setVer_info(verInfo);
        transfer.setQrcode(qrcode);
        transfer.setType(type);
        transfer.setRand(randHex);
        transfer.setToken(token);
        transfer.setScan_type(1);
        transfer.setChip_id(chipIdStr);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seQrTransfer", transfer);
        WebActivity.startWithTransfer(this, transfer);
    }

    public void sendQrResult(String qrcode, String verInfo) throws Exception {
        // Here chipId is the tag ID in its original byte order, unlike the reversed form that
        // readByTechList produces.
        chipId = toHexString(tag.getId()).toUpperCase();
        if (qrcode == null) {
            return;
        }
        int type = 0;
        if (qrcode.length() == 14) {
            type = 1;
        }
        transfer = new SeQrTransfer();
        transfer.setVer_info(verInfo);
        transfer.setQrcode(qrcode);
        transfer.setType(type);
        transfer.setScan_type(1);
        transfer.setChip_id(chipId);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        // The transfer is built first, but it is sent only when rand and token are present and the
        // page write succeeds.
        if ((TextUtils.isEmpty(rand) || TextUtils.isEmpty(token))) {
            return;
        }
        NfcA mNfcA = NfcA.get(tag);
        NfcAUtil mNfcAcard = new NfcAUtil(mNfcA);
        // rand is written to page 0x3B through compaWritePage. After reconnecting, the page is
        // read back, and its first 16 hex characters (8 bytes) replace rand in both the field and
        // the transfer.
        boolean isAuth = mNfcAcard.compaWritePage((byte) 0x3B, Hex.decodeHex(rand));
        if (isAuth) {
            mNfcAcard.connectTag();
            byte[] dataPage = mNfcAcard.readPage((byte) 0x3B);
            rand = TextUtils.substring(Hex.encodeHexStr(dataPage), 0, 16);
            transfer.setRand(rand);
            transfer.setToken(token);
            Bundle bundle = new Bundle();
            bundle.putSerializable("seQrTransfer", transfer);
            WebActivity.startWithTransfer(this, transfer);
        }
    }

    /**
     * Frames flags 0x22 and command 0x21, which ISO 15693 names Write Single Block, with the block
     * number at byte 10 and four key bytes from byte 11. pKey must therefore be 4 bytes to fit,
     * and a zero status byte counts as success.
     */
    public boolean authenticateBlock(int pNum, byte[] pKey)
            throws Exception {
        byte[] cmd = new byte[15];
        cmd[0] = 0x22;
        cmd[1] = 0x21;
        byte[] tagIdBytes = nfcV.getTag().getId();
        System.arraycopy(tagIdBytes, 0, cmd, 2, tagIdBytes.length);
        System.arraycopy(pKey, 0, cmd, 11, pKey.length);
        cmd[10] = (byte) pNum;
        byte[] response = nfcV.transceive(cmd);
        return (response[0] == 0);
    }

    /**
     * Sender for the IsoDep path: a fixed version string and the chip ID from the card data, with
     * no rand or token.
     */
    public void sendChipInfo(String qrcode, String chipId) {
        if (qrcode == null) {
            return;
        }
        int type = 0;
        if (qrcode.length() == 14) {
            type = 1;
        }
        SeQrTransfer transfer = new SeQrTransfer();
        transfer.setQrcode(qrcode);
        transfer.setVer_info("ML100402");
        transfer.setType(type);
        transfer.setScan_type(1);
        transfer.setChip_id(chipId);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seQrTransfer", transfer);
        WebActivity.startWithTransfer(this, transfer);
    }
}
