// Stand-in for BGAQRCode-Android ZBarView (cn.bingoogolapple:bga-qrcode-zbar): the scanner view the
// layout names; QRCodeView does the work, decoding with ZXing core instead of the native ZBar.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
