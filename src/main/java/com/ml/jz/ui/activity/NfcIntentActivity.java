/*
 * Reads product tags over NFC and opens a web page with what was read, together with a
 * server-issued random code, a token and the current location. A tag that launched the screen is
 * held in pendingTechIntent. Each onResume requests a fresh random code, fetching a token first
 * when none is stored, and onChipRand then handles the held intent. Later tags arrive through
 * foreground dispatch and onNewIntent. handleTagIntent sends NfcA tags to the IsoDep, version-page
 * or tech-based readers and NfcV tags to the block readers; each reader decodes a length-prefixed
 * payload and ends in an openWeb method that builds a SeQrTransfer for WebActivity.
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

import butterknife.BindView;

import com.amap.api.location.AMapLocationClientOption;
import com.meelinked.jz.R;
import com.ml.jz.MainActivity;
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
import util.Logger;
import util.AppPrefs;
import util.ResUtils;
import app.view.NfcView;
import app.dialog.ConfirmDialogUtils;
import common.app.main.widget.HelpPopup;
import app.splash.ActivityStackApp;
import app.ui.presenter.ChipRandPresenter;
import app.util.AppUpdater;
import screen.notch.compat.util.ScreenUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

/**
 * Nfc界面
 */
public class NfcIntentActivity extends BaseActivity<NfcView, ChipRandPresenter> implements NfcView {
    /**
     * Built in initNfcForeground with FLAG_ACTIVITY_SINGLE_TOP, so foreground-dispatched tags come
     * back to this instance through onNewIntent. It stays null until NFC setup runs on a device
     * with NFC turned on.
     */
    public PendingIntent pendingIntent;
    public NfcAdapter nfcAdapter;
    public IntentFilter[] techFilters;
    public String[][] techLists;
    /**
     * Also set for NDEF launches. onChipRand clears it before handling it, so a later random-code
     * refresh does not process the same launch tag twice.
     */
    public Intent pendingTechIntent = null;    //首次挂起的Nfc意图，当获取随机码成功后需要恢复该意图
    @BindView(R.id.img_nfc)
    public ImageView mImgNfc;
    /**
     * Hex string set by onChipRand. openAuthenticatedWeb replaces it with the value read back from
     * the tag. Both rand and token must be non-empty before the secure readers open a page.
     */
    public String rand;
    public String token;
    /**
     * Either passed in as "jz_location" or created empty by startLocation and then filled by
     * locationListener. It can still lack coordinates when a tag is read before the first fix
     * arrives.
     */
    public JZLocationBen location;
    /**
     * Cleared by the first onResume, so the version check runs only once per launch.
     */
    public boolean fromBackground;  //是否从后台的NDEF事件唤醒进入

    /**
     * 高德定位相关属性
     **/
    public AMapLocator locationClient = null;
    /**
     * Both stay null when the caller passed a location, which makes the location handling in
     * onStart, onStop and onDestroy do nothing.
     */
    public AMapLocationClientOption locationOption = null;

    /**
     * Tag from the most recently handled intent. The UID helpers and the tech readers all read it
     * from this field rather than from the intent.
     */
    public Tag tag;

    @Override
    public int getLayoutId() {
        return R.layout.activity_nfc;
    }

    @Override
    public void initViews() {
        setTitleRes(R.string.nfc_title);
        setBackButton(true, v -> {
            // MainActivity is started only when it is not already on the activity stack, so
            // leaving this screen always returns to a main screen. onBackPressed does the same.
            if (ActivityStackApp.findActivity(MainActivity.class) == null) {
                navigateTo(this, MainActivity.class);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            }
            finish();
        });
        // When the caller supplies a location, the locator is never created and locationListener
        // is never registered.
        location = (JZLocationBen) getIntent().getSerializableExtra("jz_location");
        if (location == null) {
            startLocation();
        } else {
            Logger.info("定位=" + location);
        }
        setToolbarRightImage(true, R.mipmap.ico_help_black, view -> {
            showHelpPopup();
        });
        // On first use, NFC setup waits until the help popup is tapped (see createHelpView). Until
        // then nfcAdapter is null, so onResume cannot enable foreground dispatch.
        if (!SPUtils.getInstance().getBoolean("app_first_help_open")) {
            showHelpPopup();
        } else {
            initNfcForeground();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The launch intent is only recorded here, not read. Its tag is handled in onChipRand once
        // a random code and token exist. Only an NDEF launch sets fromBackground, which makes the
        // first onResume check the app version before doing anything else.
        Intent intent = getIntent();
        if (intent != null) {
            if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {
                pendingTechIntent = intent;
                Logger.debug("从应用内部响应进入的");
            } else if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {
                pendingTechIntent = intent;
                fromBackground = true;
                Logger.debug("从后台响应进入的");
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.destroy();
            locationClient = null;
            locationOption = null;
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        //解析Tag并处理
        try {
            // Handled at once with the rand and token already held. Any exception is only printed,
            // so a failed read leaves the screen waiting for the next tag.
            handleTagIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //关闭前台调度系统
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.disableForegroundDispatch(this);
        }
    }

    //启用NFC
    @Override
    public void onResume() {
        super.onResume();
        // On a launch from a background NDEF event, the first resume only runs the version check.
        // Foreground dispatch and the rand request wait until onVersionLoaded calls onResume
        // again, with fromBackground now false.
        if (pendingTechIntent != null && fromBackground) {
            presenter.checkVersion(this);
            fromBackground = false;
            return;
        }
        //启动前台调度系统,使当前界面优先处理nfc的tag
        if (nfcAdapter != null && nfcAdapter.isEnabled()) {
            nfcAdapter.enableForegroundDispatch(this, pendingIntent, techFilters, techLists);
        }
        // Each resume requests a fresh random code. Without a stored token, the token is fetched
        // first and onTokenLoaded then requests the code.
        if (TextUtils.isEmpty(AppPrefs.getInstance().getString("app_token_info"))) {
            presenter.requestToken(this);
        } else {
            presenter.fetchChipRand(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新设置参数并启动定位
        if (locationClient != null && locationOption != null) {
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != locationClient) {
            // 界面不可见时停止定位
            locationClient.stopLocation();
        }
    }

    /**
     * 定位监听
     */
    private LocationChangeListener locationListener = aMapLocation -> {
        // Only a zero error code updates the shared location. On failure the error is logged and
        // the earlier coordinates are kept.
        if (null != aMapLocation) {
            if (aMapLocation.getErrorCode() == 0) {
                this.location.setLongitude(aMapLocation.getLongitude()); // 经度
                this.location.setLiatitude(aMapLocation.getLatitude());// 纬度
                this.location.setAddress(aMapLocation.getAddress());// 地址
                Logger.info("longitude:" + aMapLocation.getLongitude() + "\nlatitude:" + aMapLocation.getLatitude()
                        + "\naddress:" + aMapLocation.getAddress());
            } else {
                // 定位失败
                Logger.info("errorCode:" + aMapLocation.getErrorCode() + "\nerrorInfo:" + aMapLocation.getErrorInfo()
                        + "\nlocationDetail:" + aMapLocation.getLocationDetail());
            }
        }
    };

    /**
     * 初始化定位
     */
    public final void startLocation() {
        // 启动定位
        location = new JZLocationBen();
        // A new JZLocationBen replaces any earlier one just above, so its coordinates stay empty
        // until the first successful callback.
        locationClient = new AMapLocator(getApplicationContext());
        locationOption = createLocationOption();
        locationClient.setLocationOption(locationOption);

        // 注册监听
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    public final AMapLocationClientOption createLocationOption() {
        // Requests continuous high-accuracy updates every 5000 ms with addresses, a 30000 ms HTTP
        // timeout and cached results allowed. setLocationProtocol is called statically on the
        // class, not on mOption.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000L);
        mOption.setInterval(5000L);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setLocationCacheEnable(true);
        // 设置语言
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);
        return mOption;
    }

    //初始化NfcAdapter、前台调度的PendingIntent、IntentFilter及支持的技术列表
    public final void initNfcForeground() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        // With no adapter, or with NFC turned off, only a dialog is shown. pendingIntent,
        // techFilters and techLists then stay null, and the adapter checks in onResume and onPause
        // skip dispatch.
        if (nfcAdapter == null) {
            //显示对话框
            ConfirmDialogUtils.instance.show(this, getString(R.string.dialog_hint), getString(R.string.nfc_no_sup));
        } else if (!nfcAdapter.isEnabled()) {
            ConfirmDialogUtils.instance.show(this, getString(R.string.dialog_hint), getString(R.string.nfc_no_on));
        } else {
            // FLAG_MUTABLE lets the system add the tag extras to this PendingIntent when it
            // dispatches a tag.
            pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, NfcIntentActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
            techFilters = new IntentFilter[]{
                    new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED),
                    new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED),
            };
            // Each inner array holds a single tech, so a tag matches when it supports any one of
            // Ndef, MifareClassic, NfcV or NfcA.
            techLists = new String[][]{
                    new String[]{Ndef.class.getName()},
                    new String[]{MifareClassic.class.getName()},
                    new String[]{NfcV.class.getName()},
                    new String[]{NfcA.class.getName()}
            };
        }
    }

    /**
     * 显示帮助提示框
     */
    public final void showHelpPopup() {
        ScreenUtils screen = ScreenUtils.getInstance();
        Window window = getWindow();
        // The vertical offset starts at 180 and grows by the notch height on notched screens, so
        // the popup sits below the cutout.
        int measuredHeight = 180;
        if (screen.hasNotch(window)) {
            measuredHeight += screen.getNotchHeight(window);
        }
        HelpPopup.HelpPopupBuilder builder = new HelpPopup.HelpPopupBuilder(this);
        builder.setAnchor(findViewById(R.id.toolbar_right_img), 0);
        builder.setContent(createHelpView(), 0, measuredHeight, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        builder.setCancelable(true);
        helpPopup = builder.build();
        helpPopup.show();
    }

    //创建帮助提示框视图
    public final View createHelpView() {
        View view = LayoutInflater.from(this).inflate(R.layout.info_known, null);
        RelativeLayout layout = view.findViewById(R.id.view);
        // A tap records that help was seen, so a later initViews goes straight to NFC setup. NFC
        // is initialised only when helpPopup exists, and a second tap from the toolbar popup runs
        // initNfcForeground again.
        layout.setOnClickListener(v -> {
            SPUtils.getInstance().put("app_first_help_open", true);
            if (helpPopup != null) {
                helpPopup.dismiss();
                initNfcForeground();
            }
        });

        return view;
    }

    public HelpPopup helpPopup;

    @Override
    public ChipRandPresenter createPresenter() {
        return new ChipRandPresenter(getBaseContext(), this);
    }

    //处理标签意图
    public void handleTagIntent(Intent intent) throws Exception {
        // Sets the shared tag, nfcA and nfcV fields. A tag that reports both NfcA and NfcV goes
        // down the NfcA path; a tag with neither does nothing.
        tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

        nfcA = NfcA.get(tag);
        nfcV = NfcV.get(tag);

        if (nfcA != null) {
            handleIsoDepTag(intent);
        } else if (nfcV != null) {
            readNfcVTag(intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (ActivityStackApp.findActivity(MainActivity.class) == null) {
            navigateTo(this, MainActivity.class);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        }
        finish();
    }

    //-------------------------------------- 当前需要用到的标签处理 --------------------------------------
    public NfcA nfcA;

    //处理ISO-DEP的Tag，即符合ISO14443-4协议规范的Tag
    public final void handleIsoDepTag(Intent intent) throws Exception {
        // IsoDep tags are read through EccCardCodeInfoUtils. The chip id is the last 16 characters
        // of the UID, so a 20-character UID keeps characters 4 to 19; a UID shorter than 16
        // characters throws.
        IsoDep isoDep = IsoDep.get(tag);
        if (isoDep != null) {
            EccCardCodeAndCheck cardData = EccCardCodeInfoUtils.getEccCardCodeInfo(tag);
            if (cardData.getCheckInfo() != null) {
                String uid = cardData.getCheckInfo().getUid();
                String qrcode = cardData.getCodeInfo().getQrCode();
                if (!ResUtils.isEmpty(uid) && !ResUtils.isEmpty(qrcode)) {
                    openWebWithChipId(qrcode, uid.substring(uid.length() - 16));
                }
            }
        } else {
            readNfcATag(intent);
        }
    }

    /**
     * 连接NfcA标签并读取版本信息,
     * 以ML开头则按加密标签读取,否则按标签的技术类型继续解析
     */
    public final void readNfcATag(Intent intent) throws Exception {
        // The first 8 bytes of page 40 are read as version text. An "ML" prefix selects the secure
        // reader. Otherwise the connection is closed before readTagByTech, which opens its own
        // connections. A null or empty page ends the read with no result.
        nfcA.connect();

        NfcAUtil nfcACard = new NfcAUtil(nfcA);
        nfcACard.connectTag();
        byte[] bytes = new byte[8];
        byte[] verInfoData = nfcACard.readPage((byte) 40);
        if (verInfoData != null && verInfoData.length != 0) {
            System.arraycopy(verInfoData, 0, bytes, 0, bytes.length);
            String verInfo = new String(bytes, StandardCharsets.UTF_8);
            if (verInfo.startsWith(ML)) {
                readSecureNfcA(nfcACard, verInfo);
            } else {
                nfcA.close();
                readTagByTech(intent);
            }
        }
    }

    /**
     * 从NfcA标签中读取内容长度及内容数据
     *
     * @param nfcACard Nfc A Tech
     */
    public final void readSecureNfcA(NfcAUtil nfcACard, String verInfo) throws Exception {
        // The first byte of page 42 is the payload length, and the payload starts two bytes into
        // that same page. Each readPage result is treated as 16 bytes, hence the division by 16
        // and the step of 4 pages. For example, length 30 needs ceil(32/16) = 2 reads, at pages 42
        // and 46, and bytes 2 to 31 become the payload.
        byte[] lengthBytes = nfcACard.readPage((byte) 42);
        String hexLen = bytesToHexUpper(lengthBytes);
        hexLen = hexLen.substring(0, 2);
        int intLen = Integer.parseInt(hexLen, 16);
        int blockNum;
        if (intLen == 0) {
            Toast.makeText(this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            return;
        } else {
            blockNum = (int) Math.ceil((intLen + 2) / 16.0f);
        }
        byte[] resultAll = {};
        int startBlock = 0x2A;
        for (int i = 0; i < blockNum; i++) {
            resultAll = concatBytes(resultAll, nfcACard.readPage((byte) startBlock));
            startBlock += 4;
        }
        byte[] tempResult = new byte[intLen];
        // concatBytes returns null once any page read returns null, so this check skips a partial
        // read.
        if (resultAll != null) {
            System.arraycopy(resultAll, 2, tempResult, 0, intLen);
            // URL-safe Base64 with no padding and no line wrap, the same encoding every reader
            // uses for binary payloads.
            String result64 = Base64.encodeToString(tempResult, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);//转成64位的编码

            openAuthenticatedWeb(result64, verInfo);
        }
    }

    //-------------------------------------- 当前需要用到的标签处理 --------------------------------------
    public NfcV nfcV;
    public byte[] tagId;
    public byte[] response = null;
    public int blockCount;
    private final static String ML = "ML";
    public String chipUid;

    /**
     * 通过 0x22+0x2B+Tag ID 获取tag的系统信息,
     * 并从中取出可读取的块数
     */
    public byte[] readTagResponse() throws Exception {
        // The command is two header bytes followed by the 8-byte UID, and blockCount comes from
        // response byte 12. This also sets tagId, which readBlockCached and readBlockRange need,
        // so it must run before them.
        tagId = nfcV.getTag().getId();
        byte[] tagInfo = new byte[10];
        tagInfo[0] = 0x22;
        tagInfo[1] = 0x2B;
        System.arraycopy(tagId, 0, tagInfo, 2, tagId.length);
        response = nfcV.transceive(tagInfo); //获取Tag信息
        blockCount = response[12];
        byte tagInfoData = response[13];
        bytesToHex(new byte[]{response[11]});
        bytesToHex(new byte[]{response[10]});
        return response;
    }

    /**
     * 读取反转后的tag ID
     *
     * @return byte
     */
    public byte[] getReversedTagId() {
        // Reverses the UID byte order; for example, {01, 02, 03} becomes {03, 02, 01}. readNfcVTag
        // and readNfcV check its second byte for 'K'.
        byte[] originId = nfcV.getTag().getId();
        byte[] realId = new byte[originId.length];
        int index = 0;
        for (int i = originId.length - 1; i >= 0; i--) {
            realId[index++] = originId[i];
        }
        return realId;
    }

    /**
     * 读取块的信息，一次读取一块
     *
     * @param blockNumber 块号
     * @return byte
     * @throws Exception e
     */
    public byte[] readBlockCached(int blockNumber) throws Exception {
        // Command layout: two header bytes, the UID from the tagId field, then the block number. A
        // status byte of 0 returns the data without the status byte; any other status returns
        // null.
        byte[] readBlockCmd = new byte[11];
        readBlockCmd[0] = 0x22;
        readBlockCmd[1] = 0x20;
        System.arraycopy(tagId, 0, readBlockCmd, 2, tagId.length);
        readBlockCmd[10] = (byte) blockNumber;
        byte[] blockInfo = nfcV.transceive(readBlockCmd);
        byte[] resultData = null;
        if (blockInfo[0] == 0) {
            resultData = new byte[blockInfo.length - 1];
            System.arraycopy(blockInfo, 1, resultData, 0, blockInfo.length - 1);
        }
        return resultData;
    }

    /**
     * 写指定块号，写入数据
     *
     * @param blockNumber 块号
     * @param writeData   写入数据
     * @return boolean
     * @throws Exception e
     */
    public boolean writeBlock(int blockNumber, byte[] writeData) throws Exception {
        // Layout: bytes 0 and 1 are the header, bytes 2 to 9 the UID, byte 10 the block number and
        // bytes 11 to 14 the data, so writeData longer than 4 bytes throws. The write counts as
        // done when the status byte is 0.
        byte[] blockInfo = new byte[15];
        blockInfo[0] = 0x22;
        blockInfo[1] = 0x21;
        byte[] tagId = nfcV.getTag().getId();
        System.arraycopy(tagId, 0, blockInfo, 2, tagId.length);
        System.arraycopy(writeData, 0, blockInfo, 11, writeData.length);
        blockInfo[10] = (byte) blockNumber;
        blockInfo = nfcV.transceive(blockInfo);
        return blockInfo[0] == 0;
    }

    //读取单个块
    public byte[] readNfcVBlock(int blockNumber) throws Exception {
        // Same command as readBlockCached, but it takes the UID from the tag on each call, so it
        // needs no earlier readTagResponse.
        byte[] tagInfo = new byte[11];
        tagInfo[0] = 0x22;
        tagInfo[1] = 0x20;
        //UID
        byte[] tagId = nfcV.getTag().getId();
        System.arraycopy(tagId, 0, tagInfo, 2, tagId.length);
        tagInfo[10] = (byte) blockNumber;
        byte[] blockInfo = nfcV.transceive(tagInfo);
        byte[] resultData = null;
        if (blockInfo[0] == 0) {
            resultData = new byte[blockInfo.length - 1];
            System.arraycopy(blockInfo, 1, resultData, 0, blockInfo.length - 1);
        }
        return resultData;
    }

    /**
     * Reads from block 1 and, on reaching 0x17, jumps to 0x20, skipping 0x17 to 0x1F, where
     * readSecureCard stores the random code. For example, blockNum 25 reads blocks 1 to 22 and
     * then 32 to 34. Any null block makes the whole result null.
     */
    public byte[] readNfcVBlocks(int blockNum) throws Exception {
        byte[] resultAll = {};
        int beginCmd = 1;
        for (int i = 0; i < blockNum; i++) {
            if (beginCmd == 0x17) {
                beginCmd += 0x09;
            }
            byte[] temp = readNfcVBlock(beginCmd++);
            resultAll = concatBytes(resultAll, temp);
        }
        return resultAll;
    }

    /**
     * 连续读取多块
     *
     * @param startBlock 开始块
     * @param pageNumber 读取多少块
     * @return byte【】
     * @throws Exception e
     */
    public byte[] readBlockRange(int startBlock, int pageNumber) throws Exception {
        // The range is clamped to end at blockCount. For example, blockCount 28 with start 1 and
        // count 30 becomes count 27, which reads blocks 1 to 27.
        if (startBlock + pageNumber > blockCount) {
            pageNumber = blockCount - startBlock;
        }
        // Uses readBlockCached, so tagId and blockCount from readTagResponse must already be set.
        byte[] resultAll = {};
        for (int i = startBlock; i < startBlock + pageNumber; ++i) {
            resultAll = concatBytes(resultAll, readBlockCached(i));
        }
        return resultAll;
    }

    //-------------------------------------other-----------------------------------------------------
    public String bytesToHex(final byte[] bytes) {
        // Lowercase hex, two digits per byte; {0x0A, 0xFF} becomes "0aff". The 0xFF mask keeps a
        // negative byte such as -1 as "ff" instead of a sign-extended value.
        final StringBuffer result = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            String str = Integer.toHexString(bytes[i] & 0xFF);

            // 补足两位
            if (str.length() == 1) {
                str = "0" + str;
            }

            result.append(str);
        }

        return result.toString();
    }

    /**
     * Uppercase hex; {0x1F, (byte) 0xA0} becomes "1FA0". The length parsers read the first two
     * characters of this as the length byte.
     */
    public static String bytesToHexUpper(byte[] ndefBytes) {
        StringBuilder result = new StringBuilder();
        for (byte byt : ndefBytes) {
            result.append(String.format("%02X", byt));
        }
        return result.toString();
    }

    /**
     * 兼容性处理,当Tag没有内容时，返回空
     *
     * @param ndefRecord ndef 数据
     * @return String
     */
    public static String parseTextRecord(NdefRecord ndefRecord) throws Exception {//属性tnf
        // Only well-known text records are decoded. Any other record returns null, and
        // openWebWithCode then does nothing.
        if (ndefRecord.getTnf() != NdefRecord.TNF_WELL_KNOWN) {
            return null;
        }
        if (!Arrays.equals(ndefRecord.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }
        // The first payload byte of an NDEF text record is its status byte. Bit 0x80 selects
        // UTF-16 and the low 6 bits (0x3F) give the language-code length. For
        // example, status 0x02 with "en" means UTF-8 text starting at offset 3.
        byte[] playload = ndefRecord.getPayload();
        //根据状态byte判断解码编码
        String textEncoding = ((playload[0] & 0x80) == 0) ? "UTF-8" : "UTF-16";

        //language code的长度
        int languageCodeLength = playload[0] & 0x3F;

        //language code
        String languageCode = new String(playload, 1, languageCodeLength, "US-ASCII");
        //解析text
        String text = new String(playload, languageCodeLength + 1, playload.length - languageCodeLength - 1, textEncoding);
        return text;
    }

    /**
     * 合并两个byte【】
     *
     * @param firstArray  第一个byte
     * @param secondArray 第二个byte
     * @return 合并后的byte
     */
    public static byte[] concatBytes(byte[] firstArray, byte[] secondArray) {
        // Once any input is null, null carries through the read loops that build results with this
        // method, which is why their callers test for null afterwards.
        if (firstArray == null || secondArray == null) {
            return null;
        }
        byte[] bytes = new byte[firstArray.length + secondArray.length];
        // 将第一个数组中的内容复制到bytes数组的前（firstArray.length)位
        System.arraycopy(firstArray, 0, bytes, 0, firstArray.length);
        // 将第二个数组的内容复制到bytes数组的后(secondArray.length)位
        System.arraycopy(secondArray, 0, bytes, firstArray.length, secondArray.length);
        return bytes;
    }

    public void openAuthenticatedWeb(String code, String verInfo) throws Exception {
        // This chip id is the UID in tag byte order, unlike the reversed UID that readTagByTech
        // stores.
        chipUid = bytesToHex(tag.getId()).toUpperCase();
        JZLocationBen location = this.location;
        if (code == null) {
            return;
        }
        int type = 0;
        // A 14-character code is type 1 and any other length is type 0; every open method applies
        // this same rule.
        if (code.length() == 14) {
            type = 1;
        }
        transfer = new SeQrTransfer();

        transfer.setVer_info(verInfo);
        transfer.setQrcode(code);

        transfer.setType(type);
        transfer.setScan_type(1);
        transfer.setChip_id(chipUid);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        // A page opens only when rand and token are present and writing rand to page 59 succeeds.
        // The tag is then reconnected, page 59 is read back, and its first 16 hex characters (8
        // bytes) replace rand. If the write fails, no page opens.
        if (!TextUtils.isEmpty(rand) && !TextUtils.isEmpty(token)) {
            NfcA curNfc = NfcA.get(tag);
            NfcAUtil curNfcACard = new NfcAUtil(curNfc);
            byte[] randBuff = Hex.decodeHex(rand);
            if (curNfcACard.compaWritePage((byte) 59, randBuff)) {
                curNfcACard.connectTag();
                byte[] bindInfo = curNfcACard.readPage((byte) 59);
                rand = TextUtils.substring(Hex.encodeHexStr(bindInfo), 0, 16);
                transfer.setRand(rand);
                transfer.setToken(token);
                Bundle bundle = new Bundle();
                bundle.putSerializable("seQrTransfer", transfer);
                WebActivity.startWithTransfer(this, transfer);
            }
        }
    }


    public final void readSecureCard(String verInfo, String tagUid) throws Exception {
        // On NfcV tags the length is the first byte of block 42 and blocks are 4 bytes. For
        // example, length 10 needs ceil(12/4) = 3 blocks, 42 to 44, giving 12 bytes whose bytes 2
        // to 11 are the payload.
        byte[] lengthBytes = readNfcVBlock(42);
        String hexLen = bytesToHexUpper(lengthBytes);
        hexLen = hexLen.substring(0, 2);
        int intLen = Integer.parseInt(hexLen, 16);
        int blockNum;
        if (intLen == 0) {
            Toast.makeText(this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            return;
        } else {
            blockNum = (int) Math.ceil((intLen + 2) / 4.0f);
        }
        byte[] resultAll = {};
        int startBlock = 0x2A;
        for (int i = 0; i < blockNum; i++) {
            if (startBlock == 0x17) {
                startBlock += 0x09;
            }
            byte[] temp = readNfcVBlock(startBlock++);
            resultAll = concatBytes(resultAll, temp);
        }
        byte[] tempResult = new byte[intLen];
        if (resultAll == null || resultAll.length == 0) {
            return;
        }
        System.arraycopy(resultAll, 2, tempResult, 0, intLen);
        String result64 = Base64.encodeToString(tempResult, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
        if (TextUtils.isEmpty(rand) || TextUtils.isEmpty(token)) {
            return;
        }
        // 将随机码写入0x17、0x18两块后再读回
        byte[] rand1 = Hex.decodeHex(rand);
        byte[] rand2 = new byte[4];
        byte[] rand3 = new byte[4];
        if (rand1 == null || rand1.length == 0) {
            return;
        }
        // rand must decode to at least 8 bytes: the first 4 go to block 0x17 and the next 4 to
        // block 0x18.
        System.arraycopy(rand1, 0, rand2, 0, 4);
        System.arraycopy(rand1, 4, rand3, 0, 4);
        boolean flag2 = writeBlock(0x17, rand2);
        boolean flag3 = writeBlock(0x18, rand3);
        if (flag2 && flag3) {
            byte[] rand4 = readNfcVBlock(0x17);
            byte[] rand5 = readNfcVBlock(0x18);
            if (rand4 == null || rand5 == null || rand4.length == 0 || rand5.length == 0) {
                return;
            }
            // The two read-back blocks are joined as hex; {01 02 03 04} and {05 06 07 08} give
            // "0102030405060708".
            openSecureWeb(bytesToHexUpper(rand4) + bytesToHexUpper(rand5), verInfo, tagUid, result64);
        }
    }


    public void openWebWithCode(String code) {
        if (code == null) {
            return;
        }
        int type = 0;
        if (code.length() == 14) {
            type = 1;
        }
        SeQrTransfer transfer = new SeQrTransfer();
        transfer.setQrcode(code);
        // A fixed version string is used because these codes come without a version block. chipUid
        // is whatever readTagByTech or openAuthenticatedWeb last stored.
        transfer.setVer_info("ML000102");
        transfer.setType(type);
        transfer.setScan_type(1);
        transfer.setChip_id(chipUid);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seQrTransfer", transfer);
        WebActivity.startWithTransfer(this, transfer);
    }

    public void openWebWithChipId(String code, String chipId) {
        if (code == null) {
            return;
        }
        int type = 0;
        if (code.length() == 14) {
            type = 1;
        }
        SeQrTransfer transfer = new SeQrTransfer();
        transfer.setQrcode(code);
        // A fixed version string is used for IsoDep cards, whose chip id is passed in rather than
        // taken from chipUid.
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

    public final void openSecureWeb(String randStr, String verInfo, String tagUid, String code) {
        // code is not checked for null here, yet its length is read below, so callers must pass a
        // non-null code. token is not checked because readSecureCard has already required it.
        if (TextUtils.isEmpty(randStr) || TextUtils.isEmpty(verInfo) || TextUtils.isEmpty(tagUid)) {
            return;
        }
        int type = 0;
        if (code.length() == 14) {
            type = 1;
        }
        transfer = new SeQrTransfer();
        transfer.setVer_info(verInfo);
        transfer.setQrcode(code);
        transfer.setType(type);
        transfer.setRand(randStr);
        transfer.setToken(token);
        transfer.setScan_type(1);
        transfer.setChip_id(tagUid);
        if (location != null) {
            transfer.setLatitude(location.getLiatitude());
            transfer.setLongitude(location.getLongitude());
            transfer.setAddress(location.getAddress());
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("seQrTransfer", transfer);
        WebActivity.startWithTransfer(this, transfer);
    }

    public SeQrTransfer transfer;

    public final void readNfcVTag(Intent intent) throws Exception {
        // tagUid is the reversed UID in uppercase hex. Only tags whose reversed UID has 'K' as its
        // second byte are read; others are ignored. The version comes from blocks 40 and 41 (8
        // bytes), and the finally block closes the connection even when a read throws.
        String tagUid = bytesToHexUpper(getReversedTagId());
        nfcV.connect();
        try {
            if (getReversedTagId()[1] == 'K') {
                byte[] verInfoData = concatBytes(readNfcVBlock(40), readNfcVBlock(41));
                String verInfo = new String(verInfoData, StandardCharsets.UTF_8);
                if (verInfo.startsWith(ML)) {
                    readSecureCard(verInfo, tagUid);
                } else {
                    readTagByTech(intent);
                }
            }
        } finally {
            nfcV.close();
        }
    }

    public void readNfcV(Tag tag) throws Exception { //  根据tag的ID判断是否是JZ的标签
        nfcV = NfcV.get(tag);
        // Two layouts. On 'K' tags the length is at block 1 and the data is read through
        // readNfcVBlocks. Any other tag is sized from its system information and read from block 1
        // to blockCount - 1.
        if (getReversedTagId()[1] == 'K') {
            byte[] lengthBytes = readNfcVBlock(0x01);
            String hexLen = bytesToHexUpper(lengthBytes);
            hexLen = hexLen.substring(0, 2);
            int intLen = Integer.parseInt(hexLen, 16);
            if (intLen == 0) {
                Toast.makeText(this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            } else {
                int totalLen = intLen + 2;
                // For example, length 30 plus the two header bytes is 32 bytes, which needs 8
                // four-byte blocks.
                int blockNum = (int) Math.ceil((totalLen) / 4.0f);

                byte[] resultAll = readNfcVBlocks(blockNum);
                byte[] tempResult = new byte[intLen];
                if (resultAll == null || resultAll.length == 0) {
                    return;
                }
                System.arraycopy(resultAll, 2, tempResult, 0, intLen);
                String result64 = Base64.encodeToString(tempResult, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);
                openWebWithCode(result64);
            }
        } else {
            readTagResponse();
            byte[] resultData = readBlockRange(1, blockCount - 1);
            if (resultData == null || resultData.length == 0) {
                return;
            }
            String hexLen = bytesToHexUpper(resultData);
            hexLen = hexLen.substring(0, 2);
            int intLen = Integer.parseInt(hexLen, 16);
            byte[] tempResult = new byte[intLen];
            System.arraycopy(resultData, 2, tempResult, 0, intLen);
            String result = Base64.encodeToString(tempResult, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);//转成64位的编码
            if (TextUtils.isEmpty(result)) {
                Toast.makeText(this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            } else {
                openWebWithCode(result);
            }
        }

        nfcV.close();
    }


    // 按标签支持的技术类型读取内容
    public final void readTagByTech(Intent intent) throws Exception {
        /*1、获取tag的uid*/
        Tag tag = this.tag;
        // Builds the reversed UID as uppercase hex and stores it in chipUid for openWebWithCode.
        byte[] originId = tag.getId();
        byte[] realId = new byte[originId.length];
        int index = 0;
        for (int i = originId.length - 1; i >= 0; i--) {
            realId[index++] = originId[i];
        }
        String uid = bytesToHex(realId);
        chipUid = uid.toUpperCase();
        //2、解析NdefMessage
        Parcelable[] rawMsgs = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // When the intent carries NDEF messages, only the first record of the first message is
        // used, and it must be a text record.
        if (rawMsgs != null) {
            NdefMessage[] msgs = new NdefMessage[rawMsgs.length];

            for (int i = 0; i < rawMsgs.length; i++) {
                msgs[i] = (NdefMessage) rawMsgs[i];
            }
            /*只解析一个ndefMessage中第一个NdefRecord的内容*/
            String text = parseTextRecord(msgs[0].getRecords()[0]);
            openWebWithCode(text);
        } else {
            List<String> techList = Arrays.asList(tag.getTechList());
            boolean isA = techList.contains(NfcA.class.getName());
            boolean isV = techList.contains(NfcV.class.getName());
            boolean isMifareClassic = techList.contains(MifareClassic.class.getName());
            boolean isMifareUltralight = techList.contains(MifareUltralight.class.getName());
            // Both keys are passed to readMifareClassic, which tries KeyB first and falls back to
            // KeyA for each sector.
            byte[] defaultKeyA = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
            // KeyB 占位值，需替换为实际密钥
            byte[] weakKeyB = {(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            byte[] tempResult = {};
            if (isA) {
                if (isMifareClassic) {
                    readMifareClassic(tag, defaultKeyA, weakKeyB, tempResult);
                } else if (isMifareUltralight) {
                    readMifareUltralight(tag, tempResult);
                }
                // 以NfcA方式读取第5页
                NfcA nfca = NfcA.get(tag);
                nfca.connect();
                if (nfca.isConnected()) {
                    byte[] readPage5Cmd = {
                            (byte) 0x30,
                            (byte) 0x05
                    };
                    byte[] result = nfca.transceive(readPage5Cmd);
                    nfca.close();
                    if (result != null) {
                        String text = new String(result, StandardCharsets.UTF_8);
                        Logger.debug(text);
                    }
                }
            } else if (isV) {
                // NfcV tags that carry no NDEF message are read by readNfcV.
                readNfcV(tag);
            } else {
                //如果不支持NFCA,NFCV那么弹出提示，说明不支持该类型标签
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.dialog_hint));
                builder.setMessage("设备不支持此类型的标签");
                builder.setPositiveButton(getString(R.string.common_ok), null);
                builder.setNegativeButton(getString(R.string.common_dismiss), null);
                builder.show();
            }
        }
    }

    public void readMifareClassic(Tag tag, byte[] defaultKeyA, byte[] weakKeyB, byte[] tempResult) throws Exception {

        // Classic 类型卡，一个扇区有四个块
        MifareClassic mfc = MifareClassic.get(tag);
        if (mfc != null) {
            mfc.connect();
            boolean auth = false;
            for (int j = 0; j < mfc.getSectorCount(); j++) {
                boolean authKeyA = false;
                // If KeyB fails, the tag is closed and reconnected before KeyA is tried, so KeyA
                // starts on a fresh connection. A sector that passes neither key adds no data.
                boolean authKeyB = mfc.authenticateSectorWithKeyB(j, weakKeyB);
                if (!authKeyB) {
                    mfc.close();
                    mfc.connect();
                    authKeyA = mfc.authenticateSectorWithKeyA(j, defaultKeyA); // 优先用KeyB验证，失败再用KeyA
                }
                auth = authKeyB || authKeyA;
                //开始读取验证过密码的扇区的数据
                if (auth) {
                    //读取扇区中的块
                    int block = mfc.getBlockCountInSector(j);
                    //第j扇区第一个块
                    int k = mfc.sectorToBlock(j);
                    for (int i = 0; i < block; i++) {
                        // 跳过扇区尾块
                        if ((i + 2) % 4 != 1) {
                            if (!(j == 0 && i == 0))
                                tempResult = concatBytes(tempResult, mfc.readBlock(k));
                            k++;
                        }
                    }
                }
            }
            mfc.close();  //注意！！！需要在读取完成后关闭，否则会出现只能读取一次tag内容的情况
            if (tempResult == null || tempResult.length == 0) {
                return;
            }

            String hexLen = bytesToHexUpper(tempResult);
            hexLen = hexLen.substring(0, 2);
            int intLen = Integer.parseInt(hexLen, 16);
            byte[] tempResult2;
            if (intLen == 0) {
                Toast.makeText(this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
            } else {
                // A length byte of 14 means bytes 2 to 15 are read as text in the platform default
                // charset. Any other length is Base64 encoded.
                if (14 == intLen) {
                    tempResult2 = new byte[intLen];
                    System.arraycopy(tempResult, 2, tempResult2, 0, intLen);
                    String result = new String(tempResult2);
                    openWebWithCode(result);
                } else {
                    tempResult2 = new byte[intLen];
                    System.arraycopy(tempResult, 2, tempResult2, 0, intLen);
                    String result = Base64.encodeToString(tempResult2, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);//转成64位的编码
                    openWebWithCode(result);
                }
            }
            mfc.close();
        }
    }

    public void readMifareUltralight(Tag tag, byte[] tempResult) throws Exception {

        MifareUltralight mfu = MifareUltralight.get(tag);
        mfu.connect();
        int startBlock = 4;
        // Reads pages 4, 8, 12 and 16, each call returning four pages (16 bytes), for 64 bytes in
        // total. The payload starts at offset 2, so a length byte above 62 makes the arraycopy
        // below throw.
        for (int i = startBlock; i < startBlock + 16; i += 4) {
            byte[] result = mfu.readPages(i);
            tempResult = concatBytes(tempResult, result);
        }
        if (tempResult == null || tempResult.length == 0) {
            return;
        }
        String hexLen = bytesToHexUpper(tempResult);
        hexLen = hexLen.substring(0, 2);
        int intLen = Integer.parseInt(hexLen, 16);
        if (intLen == 0) {
            Toast.makeText(this, "空标签，没有数据", Toast.LENGTH_SHORT).show();
        } else {
            byte[] tempResult2 = new byte[intLen];
            System.arraycopy(tempResult, 2, tempResult2, 0, intLen);
            String result = Base64.encodeToString(tempResult2, Base64.NO_PADDING | Base64.URL_SAFE | Base64.NO_WRAP);//转成64位的编码
            openWebWithCode(result);
        }
        mfu.close();
    }

    @Override
    public void onChipRand(ChipRandBean chipRandBean) {
        Logger.info("获取随机码成功");
        rand = chipRandBean.getRand();
        token = chipRandBean.getToken();
        // The held launch intent is handled only once. Later refreshes from onResume update rand
        // and token only.
        Intent intent = pendingTechIntent;
        if (intent != null) {
            pendingTechIntent = null;//清空，后续直接走Tag发现，就不再处理这个意图了
            //解析Tag并处理
            try {
                handleTagIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTokenLoaded(SplashTokenBean splashTokenBean) {
        // Both values are stored before the code is requested, so later resumes call fetchChipRand
        // directly.
        AppPrefs.getInstance().put("app_token_info", splashTokenBean.getMeelinkedToken());
        AppPrefs.getInstance().put("app_pass_info", splashTokenBean.getMeelinkedPass());
        presenter.fetchChipRand(this);
    }

    @Override
    public void onVersionLoaded(VersionBean versionBean) {
        // A null result stops here, so the second half of onResume (dispatch and the code request)
        // never runs for this launch.
        if (versionBean == null) {
            return;
        }
        if (versionBean.getIslatest() != 1) {
            // A forced update shows only the update screen, leaving dispatch and the code request
            // unstarted. Otherwise onResume is called directly and, with fromBackground now false,
            // enables dispatch and requests the random code.
            if (AppConst.FORCED_UPDATE.equals(versionBean.getInfo().getForcedUpdate())) {
                AppUpdater.instance.showForcedUpdate(this, versionBean);
            } else {
                onResume();
            }
        } else {
            onResume();
        }
    }
}
