/*
 * Builds the encoded parameter string for a web payment from the current order, device, user and
 * SIM details. generate writes a tagged packet: a 32-bit MAGIC, then a 16-bit tag count that is
 * filled in once all tags are known, then one entry per value through the
 * writeU8/U16/U32/U64/String helpers, each of which starts with the 16-bit tag id. The finished
 * packet is prefixed with its plain length, passed through NPSDK.NPEncode, and returned as
 * URL-safe Base64. Order fields come from the OrderInfo that BoltrendOrder currently holds.
 */
package com.netease.npsdk.pay.channel.webpay;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.DeviceInfo;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.code.NPSDK;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.AndroidUtils;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.PacketWriter;
import com.netease.npsdk.utils.ScaddrHelper;

import org.apache.commons.codec.binary.Base64;

import java.util.Random;

public class PayParameters {

    public static final int YJ_PAY_TYPE = 17;
    public static final int WEB_PAY_TYPE = 18;
    public static final int PAY_ID = 19;

    public static final int USER_ID = 14;
    public static final int APP_USER = 15;
    public static final int ORDER_ID = 16;
    public static final int CALLBACK_URL = 20;
    public static final int PRODUCT_NAME = 12;
    public static final int PRODUCT_PRICE = 13;

    public static final int TIME_STAMP = 3;
    public static final int CHANNEL_ID = 2;
    public static final int APP_ID = 1;
    public static final int MAGIC = 20180119;

    public static final int IMEI = 4;
    public static final int MAC = 5;
    public static final int MODEL = 6;
    public static final int SCREEN_WIDTH = 7;
    public static final int SCREEN_HEIGHT = 8;
    public static final int MEMORY = 9;
    public static final int MANUFACTURER = 10;
    public static final int ANDROID_VERSION = 11;
    public static final int SDK_ID = 24;
    public static final int MAX_SIM_CARDS = 2;
    public static final int MIN_KEY_LEN = 7;
    private static final int ProtocolVersion = 0;

    /**
     * OR-ed into the three SIM tag ids for the second slot, so that slot's IMSI goes out under tag
     * 0x1015 instead of 21.
     */
    public static final int UI_SIM_CARD_2 = 0x1000;
    public static final int UI_SIM_IMSI = 21;
    public static final int UI_SIM_PLMN = 22;
    public static final int UI_SIM_SCADDR = 23;
    /**
     * 网易支付类型
     */
    public static final int TRADE_TYPE = 25;
    /**
     * 网易支付 协议版本
     */
    public static final int TAG_PROTOCOL_VER = 26;
    /**
     * 网易支付
     */
    public static final int TAG_SUB_PAY_METHOD = 27;
    // 应用名称
    public static final int TAG_APP_NAME = 28;
    // 来源平台
    public static final int TAG_PLATFORM = 29;
    //游戏ID
    public static final int TAG_GAME_ID = 30;
    //支付回调数据
    public static final int TAG_CALLBACK_INFO = 31;

    public static final int MAGIC_FOR_PAYMETHOD = 20180120;

    public int androidVer = Build.VERSION.SDK_INT;
    //语言类型
    public static final int TAG_LANGUAGE = 39;
    public static final int TAG_PRODUCT_ID = 40;
    public static final int TAG_CURRENT_CY_TYPE = 41;

    public PayParameters() {

    }

    /**
     * Each numeric writer emits the tag id, then a 16-bit size field, then the value at its own
     * width.
     */
    public void writeU8(PacketWriter sb, int id, int value) {
        sb.writeI16(id);
        sb.writeI16(2);
        sb.writeU8(value);
    }

    public void writeU16(PacketWriter sb, int id, int value) {
        sb.writeI16(id);
        sb.writeI16(2);
        sb.writeU16(value);
    }

    public void writeU32(PacketWriter sb, int id, int value) {
        sb.writeI16(id);
        sb.writeI16(4);
        sb.writeU32(value);
    }

    public void writeU64(PacketWriter sb, int id, long value) {
        sb.writeI16(id);
        sb.writeI16(8);
        sb.writeU64(value);
    }

    /**
     * There is no fixed size field here; the string carries its own ULEB128 byte-length prefix,
     * and null is written the same way as an empty string, so the tag is still present and still
     * counted.
     */
    public void writeString(PacketWriter sb, int id, String string) {
        sb.writeI16(id);
        if (string == null) {
            sb.writeUTF8WithULEB128Length("");
        } else {
            sb.writeUTF8WithULEB128Length(string);
        }
    }

    /**
     * Raw bytes get a 16-bit length and then the data; null becomes length 0 with no data after
     * it.
     */
    public void writeBytes(PacketWriter sb, int id, byte[] bytes) {
        sb.writeI16(id);
        if (bytes == null) {
            sb.writeI16(0);
        } else {
            sb.writeI16(bytes.length);
            sb.write(bytes);
        }
    }


    public String generate(Context context, int payId, long time, Random rnd, int payMethod, String appName) {

        // The low bit of the pay type is inverted: a pay type of 3 gives 0, and a pay type of 2
        // gives 1.
        int yjPayType = (IUtils.getPayType() & 1L) != 0L ? 0 : 1;
        // The order is used below without a null check, so one must already have been queued in
        // BoltrendOrder.
        OrderInfo orderInfo = BoltrendOrder.getInstance(context).getOrderInfo();
        int numTags = 0;
        PacketWriter sb = new PacketWriter();
        sb.writeI32(MAGIC);
        // Remembers where the count goes and writes a zero placeholder; writeI16At overwrites it
        // at the end.
        int lenPos = sb.getPos();
        sb.writeI16(0);
        writeU64(sb, APP_ID, IUtils.getMiddleAppid());
        // Every write is followed by ++numTags; adding a tag without the increment would leave the
        // header count out of step with the body.
        ++numTags;
        writeU64(sb, CHANNEL_ID, IUtils.getMiddleChannelId());
        ++numTags;
        writeU64(sb, TIME_STAMP, time);
        ++numTags;
        writeString(sb, IMEI, DeviceInfo.getIMEI());
        ++numTags;
        writeString(sb, MAC, DeviceInfo.getMacAddress());
        ++numTags;
        writeString(sb, MODEL, DeviceInfo.getModel());
        ++numTags;
        writeU16(sb, SCREEN_WIDTH, DeviceInfo.getScreenWidth());
        ++numTags;
        writeU16(sb, SCREEN_HEIGHT, DeviceInfo.getScreenHeight());
        ++numTags;
        writeU64(sb, MEMORY, DeviceInfo.getMemory());
        ++numTags;
        writeString(sb, MANUFACTURER, DeviceInfo.getManufacturer());
        ++numTags;
        writeString(sb, ANDROID_VERSION, String.valueOf(DeviceInfo.getAndroidVersion()));
        ++numTags;
        writeString(sb, PRODUCT_NAME, orderInfo.getProductName());
        ++numTags;
        writeU32(sb, PRODUCT_PRICE, (int) (orderInfo.getTotalFee()));
        ++numTags;
        writeU64(sb, USER_ID, UserInfo.getUserId());
        ++numTags;
        writeString(sb, APP_USER, UserInfo.getExtend());
        ++numTags;
        writeString(sb, ORDER_ID, orderInfo.getOrderId());
        ++numTags;

        writeU8(sb, YJ_PAY_TYPE, yjPayType);
        ++numTags;
        writeU32(sb, WEB_PAY_TYPE, payMethod);
        ++numTags;
        writeU32(sb, PAY_ID, payId);
        ++numTags;
        writeString(sb, CALLBACK_URL, orderInfo.getCallbackUrl());
        ++numTags;
        // SIM details are sent only for slots whose state is SIM_STATE_READY, three tags per slot:
        // slot 0 uses tags 21, 22 and 23, and slot 1 uses 0x1015, 0x1016 and 0x1017.
        for (int i = 0; i < MAX_SIM_CARDS; ++i) {
            int tagI = i > 0 ? UI_SIM_CARD_2 : 0;
            if (AndroidUtils.getSimState(i) == TelephonyManager.SIM_STATE_READY) {
                writeString(sb, tagI | UI_SIM_IMSI, AndroidUtils.getIMSI(i));
                ++numTags;
                writeString(sb, tagI | UI_SIM_PLMN, AndroidUtils.getPLMN(i));
                ++numTags;
                String strSCA = ScaddrHelper.getScaddr(AndroidUtils.getApplicationContext(), i);
                writeString(sb, tagI | UI_SIM_SCADDR, strSCA);
                ++numTags;
            }
        }

        writeString(sb, SDK_ID, IUtils.getChannelId());
        ++numTags;
        writeU8(sb, TRADE_TYPE, orderInfo.getOrderType());
        ++numTags;
        writeU32(sb, TAG_PROTOCOL_VER, ProtocolVersion);
        ++numTags;
        // payMethod is sent twice, under WEB_PAY_TYPE and again under this tag.
        writeU32(sb, TAG_SUB_PAY_METHOD, payMethod);
        ++numTags;
        writeString(sb, TAG_APP_NAME, appName);
        ++numTags;
        writeU8(sb, TAG_PLATFORM, 2);
        ++numTags;

        writeU64(sb, TAG_GAME_ID, orderInfo.getGameId());
        ++numTags;
        writeString(sb, TAG_CALLBACK_INFO, orderInfo.getCallbackInfo());
        ++numTags;

        writeString(sb, TAG_LANGUAGE, NPConst.LANG);
        ++numTags;
        writeString(sb, TAG_PRODUCT_ID, orderInfo.getProductId());
        ++numTags;
        writeString(sb, TAG_CURRENT_CY_TYPE, orderInfo.getCurrentcyType());
        ++numTags;
        // Fills in the count: 31 fixed tags plus 3 per ready SIM, so the value is 31, 34 or 37.
        sb.writeI16At(numTags, lenPos);
        //加密
        PacketWriter sbTmp = new PacketWriter();
        byte[] tmp = sb.toByteArray();
        // The outer packet is the plain packet's length as a 32-bit value, followed by the
        // NPEncode output.
        sbTmp.writeI32(tmp.length);
        sbTmp.write(NPSDK.NPEncode(sb.toByteArray()));
        // URL-safe Base64 uses '-' and '_' and no padding, so the result can be placed in a query
        // string without escaping.
        return Base64.encodeBase64URLSafeString(sbTmp.toByteArray());
    }

}
