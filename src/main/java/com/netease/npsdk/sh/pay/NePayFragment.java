/*
 * Shows the payment dialog for the current order and starts the payment the user picks. It fills
 * in the app icon and name, the amount and the product, builds one selectable row per entry in
 * LoginInfo.mListPayTypes, and on ok hands the chosen type to NPPayInterface, NPSmart2Pay,
 * NeSmart2PayActivity or GooglePayActivity. Results come back through listener callbacks, through
 * broadcasts caught by the broadcast receiver, or through onResume when the user returns with no
 * result. Most paths that end the payment report to the NPPayListener from NPPayCenter, set
 * NPConst.IS_SHOW_FLOAT, show the float view and dismiss the dialog. The flags isOk, isAliPay,
 * isGoogle and isHaveWxCode are set on ok and by broadcasts, and onResume reads them to decide
 * whether coming back counts as a cancel.
 */
package com.netease.npsdk.sh.pay;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.helper.NPSDKHelper;
import com.netease.npsdk.pay.NPPayCenter;
import com.netease.npsdk.pay.NPPayInterface;
import com.netease.npsdk.pay.NPPayListener;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.GooglePayActivity;
import com.netease.npsdk.pay.google.IabBroadcastReceiver;
import com.netease.npsdk.pay.google.IabHelper;
import com.netease.npsdk.pay.google.IabResult;
import com.netease.npsdk.pay.google.Inventory;
import com.netease.npsdk.pay.google.Purchase;
import com.netease.npsdk.pay.smart2pay.NPSmart2Pay;
import com.netease.npsdk.pay.smart2pay.NPSmart2PayListener;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.bean.LoginInfo;
import com.netease.npsdk.sh.login.bean.PayType;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;
import com.smart2pay.sdk.models.Payment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

/**
 * Dialog fragment that also acts as the IabBroadcastListener, so receivedBroadcast runs when the
 * purchase-updated receiver registered after billing setup fires.
 */
public class NePayFragment extends BaseFragment implements IabBroadcastReceiver.IabBroadcastListener {

    static final String TAG = NePayFragment.class.getName();

    /**
     * Static so getHelper can hand it to other classes. Each onCreateView replaces it with a new
     * instance.
     */
    private static IabHelper mHelper;

    /**
     * Only the inventory query reads this and the two subscription SKUs below.
     */
    static final String SKU_PREMIUM = "premium";

    static final String SKU_INFINITE_GAS_MONTHLY = "infinite_gas_monthly";
    static final String SKU_INFINITE_GAS_YEARLY = "infinite_gas_yearly";


    /**
     * Product id of the current order. It is set in initView and again when type 12 is confirmed,
     * passed to GooglePayActivity as the extra "SKU_GAS", and looked up by the inventory query.
     */
    static private String SKU_GAS = "";

    /**
     * Assigned to mTank when the inventory query finds either subscription.
     */
    static final int TANK_MAX = 4;

    IabBroadcastReceiver mBroadcastReceiver;


    /**
     * Set by the inventory query. Nothing else in this class reads it, and the same holds for the
     * subscription fields below.
     */
    boolean mIsPremium = false;


    String mInfiniteGasSku = "";
    boolean mAutoRenewEnabled = false;

    boolean mSubscribedToInfiniteGas = false;
    int mTank;

    private ImageView ivGameIcon;
    private Drawable appIcon;
    private String appName;
    private TextView tvGameName;
    private TextView tvPayAmount;
    private TextView tvProductName;
    private TextView tvCancel;
    private Button btnOk;
    private LinearLayout llPayChannel;
    private RelativeLayout rlPayLoading;
    /**
     * Type of the selected row. It starts as the first list entry's type and stays 0 when the list
     * is empty.
     */
    private int mPayType;
    private List<PayType> mList = new ArrayList<>();
    /**
     * Static so getNPS2PListener can expose it. It is null until onCreateView has run.
     */
    private static NPSmart2PayListener s2pListener;
    private NPPayListener payListener;
    /**
     * Created in onCreateView and cancelled in onDestroyView; this class schedules no tasks on it.
     */
    private Timer mTimer;

    /**
     * Set on ok: true for types 2, 1001 and 12. While it is true, onResume never reports a cancel.
     */
    private boolean isAliPay = false;
    /**
     * Marks that ok was pressed. Before that, onResume never treats a resume as a cancel.
     */
    private boolean isOk = false;
    private int resumeCount=0;
    /**
     * Set by the close_wx_pay broadcast so that the next onResume skips its cancel report;
     * onResume clears it again.
     */
    private boolean isHaveWxCode = false;
    /**
     * True only for type 12. It keeps the loading view up in onResume until a billing broadcast
     * arrives.
     */
    private boolean isGoogle = false;
    /**
     * One selection indicator per row; the array index matches the row's tag.
     */
    private ImageView[] imRight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Hides the float view flag while the dialog shows; each path that ends the payment and
        // onDestroy set it back to true.
        NPConst.IS_SHOW_FLOAT=false;
        GoogleConfigs.isGooglePay=false;
        mTimer = new Timer();
        // Touches outside the dialog do not close it, so cancelling goes through the back key or
        // the cancel view.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(final DialogInterface dialogInterface, final int keyCode, final KeyEvent keyEvent) {
                LogHelper.log("+++++++++++++A");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    LogHelper.log("+++++++++++++B");
                    NPConst.IS_SHOW_FLOAT=true;
                    NPSDKHelper.showFloatView(getActivity());
                    payListener.payFail(2,"pay canceled.");
                    dismissAllowingStateLoss();
                }
                return true;
            }
        });
        // Three of the actions carry the middle app id as a suffix, so broadcasts meant for
        // another app id do not match them.
        IntentFilter filter = new IntentFilter();
        filter.addAction("WX_HOME");
        filter.addAction("Google_"+IUtils.getMiddleAppid());
        filter.addAction("close_wx_pay_"+IUtils.getMiddleAppid());
        filter.addAction("Google_Fail"+IUtils.getMiddleAppid());
        getActivity().registerReceiver(broadcast, filter);
        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(), "ne_sh_pay_fragment"), container);
        mHelper = new IabHelper(getActivity(), "");
        mHelper.enableDebugLogging(true);
        // Setup finishes asynchronously. Success sets NPConst.IS_GOOGLE_PAY_SETUP and registers
        // the purchase-updated receiver, whose broadcasts later trigger the inventory query
        // through receivedBroadcast.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    NPConst.IS_GOOGLE_PAY_SETUP=false;
                } else {
                    NPConst.IS_GOOGLE_PAY_SETUP=true;
                    if (mHelper != null) {
                        mBroadcastReceiver = new IabBroadcastReceiver(NePayFragment.this);
                        IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                        getActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);
                        Log.d(TAG, "Setup successful. Querying inventory.");
                    }
                }
            }
        });
        // Captured once here; every outcome reported by this dialog goes to this listener.
        payListener = NPPayCenter.instance().getPayListener();
        // onSuccess hides the loading view, then shows the float view, reports success and
        // dismisses on the UI thread.
        s2pListener = new NPSmart2PayListener() {
            @Override
            public void onSuccess(int code, String msg) {
                LogHelper.log("NPSmart2Pay Success: code = " + code + " msg = " + msg);
                dismissPayLoading();
                NPConst.IS_SHOW_FLOAT=true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NPSDKHelper.showFloatView(getActivity());
                        payListener.paySuccess(msg);
                        dismissAllowingStateLoss();
                    }
                });

            }

            @Override
            public void onFail(final int code, final String msg) {
                LogHelper.log("NPSmart2Pay Fail: code = " + code + " msg = " + msg);
                NPConst.IS_SHOW_FLOAT=false;
                dismissPayLoading();
                // Only code 3 ends the dialog. Any other failure code restores the ok button and
                // channel list so the user can try again.
                if(code==3){
                    NPConst.IS_SHOW_FLOAT=true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(getActivity());	
                            payListener.payFail(code, msg);
                            dismissAllowingStateLoss();
                        }
                    });
                }
            }
        };
        initView(view);
        return view;
    }

    /**
     * Returns the helper created by the most recent onCreateView, or null before any has run.
     */
    public static IabHelper getHelper() {
        return mHelper;
    }

    // The developer payload is read but not checked; every purchase is accepted.
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();
        return true;
    }

    /**
     * Binds the views, shows the order details and builds one row per pay type under
     * sdk_pay_button. Ok and cancel both go to onNoDoubleClick.
     */
    private void initView(View view) {

        llPayChannel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "sdk_pay_button"));
        tvPayAmount = view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_amount"));
        ivGameIcon = view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_icon"));
        tvGameName = view.findViewById(ResourceUtils.getResourceId(getActivity(), "game_name"));
        tvProductName = view.findViewById(ResourceUtils.getResourceId(getActivity(), "product_name"));
        rlPayLoading = view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_loading"));
        tvCancel = view.findViewById(ResourceUtils.getResourceId(getActivity(), "cancle"));
        btnOk = view.findViewById(ResourceUtils.getResourceId(getActivity(), "ok"));

        btnOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        final OrderInfo orderInfo = BoltrendOrder.getInstance(getActivity()).getOrderInfo();
        List<OrderInfo> list=BoltrendOrder.getInstance(getActivity()).getOrderList();
        // With more than one order in the list, the first entry's product id is used; with a null
        // list or a single entry, the product id comes from getOrderInfo.
        if(list!=null&&list.size()>1){
            LogHelper.log("A++++OrderInfo++++++++"); 
            SKU_GAS = list.get(0).getProductId();
        }else{
            LogHelper.log("B++++OrderInfo++++++++"); 
            SKU_GAS= orderInfo.getProductId();
        }

        // The fee is in hundredths of the unit, so a total fee of 648 gives 6.48 and shows as
        // "6.48". Locale.CHINA keeps '.' as the decimal separator.
        final  String payAmount = String.format(Locale.CHINA, "%.2f", orderInfo.getTotalFee() / 100f);
        LogHelper.log("amount++++++++" + orderInfo.getTotalFee());
        LogHelper.log("amount+++str+++++" + orderInfo.getOrderId());
        LogHelper.log("product_name+++str+++++" + orderInfo.getProductName());
        tvPayAmount.setText(payAmount);
        tvProductName.setText(orderInfo.getProductName());
        TextView tvCurrencyPay = view.findViewById(ResourceUtils.getResourceId(getActivity(), "pay_title"));
        // The currency type replaces the pay_title text only when it is non-empty; otherwise the
        // layout's own text stays.
        if (!TextUtils.isEmpty(orderInfo.getCurrentcyType())) {
            tvCurrencyPay.setText(orderInfo.getCurrentcyType());
        }
        getAppInfo();
        // If getAppInfo failed, appIcon and appName are still null, so the icon shows no
        // background and the name is blank.
        ivGameIcon.setBackground(appIcon);
        tvGameName.setText(appName);
        mList = LoginInfo.mListPayTypes;
        final int size = mList.size();
        final int rows = ((size - 1) / 2) + 1;
        imRight = new ImageView[size];
        for (int i = 0; i < size; i++) {
            final RelativeLayout rl = new RelativeLayout(getActivity());
            // The tag stores the row index, and the click handler reads it back to pick which
            // indicator to highlight.
            rl.setTag(i);
            rl.setGravity(Gravity.CENTER_VERTICAL);
            rl.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_pay_button"));
            // Each row is 39dp tall, with 14dp side margins and a 6dp gap above.
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dip2pixel(39));
            rlp.setMargins(dip2pixel(14), dip2pixel(6), dip2pixel(14), 0);
            TextView tv = new TextView(getActivity());
            tv.setShadowLayer(2f, 0, 2f, Color.parseColor("#FFECECEC"));
            rl.addView(tv, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            llPayChannel.addView(rl, rlp);

            LinearLayout ll_left = new LinearLayout(getActivity());
            RelativeLayout.LayoutParams llp_left = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, dip2pixel(21));
            llp_left.addRule(RelativeLayout.CENTER_VERTICAL);
            llp_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            ll_left.setGravity(Gravity.CENTER_VERTICAL);
            llp_left.setMargins(dip2pixel(16), 0, 0, 0);
            rl.addView(ll_left, llp_left);

            ImageView im = new ImageView(getActivity());
            LinearLayout.LayoutParams llp_im = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            ll_left.addView(im, llp_im);
            TextView tv_name = new TextView(getActivity());
            LinearLayout.LayoutParams llp_tv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            tv_name.setGravity(Gravity.CENTER);
            tv_name.setTextColor(Color.parseColor("#505050"));
            tv_name.setTextSize(0, sp2pixel(15));
            llp_tv.setMargins(dip2pixel(10), 0, 0, 0);
            ll_left.addView(tv_name, llp_tv);
            imRight[i] = new ImageView(getActivity());
            RelativeLayout.LayoutParams llp_im_right = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first row starts as selected, matching mPayType being set from index 0 below.
            if (i == 0) {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
            } else {
                imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
            }
            llp_im_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            llp_im_right.setMargins(0, 0, dip2pixel(5), 0);
            llp_im_right.addRule(RelativeLayout.CENTER_VERTICAL);
            rl.addView(imRight[i], llp_im_right);

            final int index = i;
            final PayType payType = mList.get(index);
            if (index == 0) {
                mPayType = payType.getType();
            }
            // A type not listed here leaves the row with no label or icon, but the row can still
            // be selected and ok will switch on its type.
            switch (payType.getType()) {
                case 2:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_alipay"));
                    break;
                case 5:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_wechat"));
                    break;
                case 1001:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_ali"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2alipay"));
                    break;
                case 1002:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_wx"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2wechat"));

                    break;
                case 1003:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_uni"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_smart2unionpay"));
                    break;
                case 12:
                    tv_name.setText(ResourceUtils.getString(getActivity(), "ne_sh_pay_type_google"));
                    im.setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_icon_sdk_pay_channel_google"));
                    break;
            }
            // Tapping a row only updates the indicators and mPayType; the payment starts when ok
            // is pressed.
            rl.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int index = (int) rl.getTag();
                    for (int i = 0; i < size; i++) {
                        if (i == index) {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_selected"));
                        } else {
                            imRight[i].setBackgroundResource(ResourceUtils.getDrawableId(getActivity(), "ne_sh_sdk_icon_item_unselected"));
                        }
                    }
                    mPayType = payType.getType();
                }
            });
        }
    }

    /**
     * Hides the ok button and channel list while a payment runs, so a second payment cannot be
     * started from this dialog.
     */
    private void showPayLoading() {
        rlPayLoading.setVisibility(View.VISIBLE);
        btnOk.setVisibility(View.GONE);
        llPayChannel.setVisibility(View.GONE);
    }

    /**
     * Restores the ok button and channel list. Callers use it on failure paths and on resume.
     */
    private void dismissPayLoading() {
        LogHelper.log("+++++++++dismissPayLoading++++");
        rlPayLoading.setVisibility(View.GONE);
        btnOk.setVisibility(View.VISIBLE);
        llPayChannel.setVisibility(View.VISIBLE);
    }

    /**
     * The payType argument is the code NPPayInterface expects, which can differ from the row type:
     * row type 5 calls this with 16.
     */
    public void doPay(final int payType) {
        showPayLoading();
        NPPayInterface.instance().pay(getActivity(), payType, new NPPayListener() {

            @Override
            public void paySuccess(String orderId) {
                // The float view is shown on the UI thread. The dialog is dismissed first, and
                // then the outer listener gets the order id.
                dismissPayLoading();
                NPConst.IS_SHOW_FLOAT=true;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        NPSDKHelper.showFloatView(getActivity());
                    }
                });						
                dismissAllowingStateLoss();
                LogHelper.log("NePayFragment paySuccess. orderId = " + orderId);
                NePayFragment.this.payListener.paySuccess(orderId);
            }

            @Override
            public void payFail(final int errorCode, final String msg) {
                dismissPayLoading();
                NPConst.IS_SHOW_FLOAT=false;
                // Only error code 3 closes the dialog and reports the failure. Other codes leave
                // it open with the buttons restored and report nothing outward.
                if(errorCode==3){
                    NPConst.IS_SHOW_FLOAT=true;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NPSDKHelper.showFloatView(getActivity());						
                            payListener.payFail(errorCode, msg);	
                            dismissAllowingStateLoss();
                        }
                    });                                             
                }
                LogHelper.log("NePayFragment payFail. errorCode = " + errorCode + " errorMsg = " + msg);

            }
        });
    }

    @Override
    public void onNoDoubleClick(View view) {
        int id = view.getId();
        if (id == ResourceUtils.getResourceId(getActivity(), "cancle")) {
            NPConst.IS_SHOW_FLOAT=true;
            NPSDKHelper.showFloatView(getActivity());		
            payListener.payFail(2, "pay canceled.");
            dismissAllowingStateLoss();
        } else if (id == ResourceUtils.getResourceId(getActivity(), "ok")) {
            LogHelper.log("paytype+++++++++"+mPayType);
            // Records that a payment attempt started, which arms the cancel check in onResume.
            isOk=true;
            // The float view stays hidden during the payment; each ending path shows it again.
            NPSDKHelper.hideFloatView(getActivity());
            // Every case sets isAliPay and isGoogle. Types 5, 1002 and 1003 leave isAliPay false,
            // so when the user returns without a close_wx_pay broadcast, onResume reports a
            // cancel.
            switch (mPayType) {
                case 2:
                    isAliPay = true;
                    isGoogle = false;
                    GoogleConfigs.isGooglePay=false;

                    doPay(2);
                    break;
                case 5:
                    isAliPay = false;
                    isGoogle = false;
                    GoogleConfigs.isGooglePay=false;                    
                    // Row type 5 is sent to NPPayInterface as pay code 16.
                    doPay(16);
                    break;
                case 1001:
                    isAliPay = true;
                    isGoogle = false;
                    GoogleConfigs.isGooglePay=false;                   
                    LogHelper.log("smart2pay alipay ");
                    // Starts NeSmart2PayActivity without extras and without showing the loading
                    // view.
                    Intent intent = new Intent(getActivity(), NeSmart2PayActivity.class);
                    startActivity(intent);
                    break;
                case 1002:
                    isAliPay = false;
                    isGoogle = false;
                    GoogleConfigs.isGooglePay=false;                    
                    showPayLoading();
                    // Type 1002 passes the WECHAT provider to NPSmart2Pay, and type 1003 passes a
                    // null provider. Both report back through s2pListener.
                    NPSmart2Pay.instance().pay(getActivity(), 1002, Payment.PaymentProvider.WECHAT, s2pListener);
                    break;
                case 1003:
                    isAliPay = false;
                    isGoogle = false;
                    GoogleConfigs.isGooglePay=false;                    
                    showPayLoading();
                    NPSmart2Pay.instance().pay(getActivity(), 1003, null, s2pListener);
                    break;
                // The loading view stays up because isGoogle makes onResume skip
                // dismissPayLoading. The outcome arrives as a Google_ or Google_Fail broadcast.
                case 12:
                    isAliPay = true;
                    isGoogle = true;
                    GoogleConfigs.isGooglePay=true;                    
                    showPayLoading();
                    Intent intent_google = new Intent(getActivity(), GooglePayActivity.class);
                    final OrderInfo orderInfo = BoltrendOrder.getInstance(getActivity()).getOrderInfo();
                    List<OrderInfo> list=BoltrendOrder.getInstance(getActivity()).getOrderList();
                    // With any non-empty order list, the first entry's product id becomes the SKU;
                    // otherwise it comes from getOrderInfo.
                    if(list!=null&&list.size()>0){
                        LogHelper.log("C++++OrderInfo++++++++");
                        SKU_GAS = list.get(0).getProductId();  
                    }else{
                        LogHelper.log("D++++OrderInfo++++++++");
                        SKU_GAS= orderInfo.getProductId();
                    }
                    intent_google.putExtra("SKU_GAS",SKU_GAS);
                    startActivity(intent_google);
                    break;
            }
        }
    }

    /**
     * Returns the listener created in the most recent onCreateView, or null before any has run.
     */
    public static NPSmart2PayListener getNPS2PListener() {
        return s2pListener;
    }

    /**
     * Loads the launcher icon and label of this app's own package. Any exception is printed and
     * leaves appIcon and appName unchanged.
     */
    private void getAppInfo() {
        try {
            String pkgName = getActivity().getPackageName();
            if (null != pkgName) {
                PackageManager pm = getActivity().getPackageManager();
                ApplicationInfo appInfo = pm.getApplicationInfo(pkgName, 0);
                appIcon = appInfo.loadIcon(pm);
                appName = appInfo.loadLabel(pm).toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }	

    @Override
    public void onDestroy() {
        // Restores the float flag even when the dialog closes without reporting an outcome.
        NPConst.IS_SHOW_FLOAT=true;
        if (broadcast != null) {
            getActivity().unregisterReceiver(broadcast);
        }
        if (mBroadcastReceiver != null) {
            if (mBroadcastReceiver.isOrderedBroadcast()) {

                getActivity().unregisterReceiver(mBroadcastReceiver);
            }

        }
        super.onDestroy();
    }

    /**
     * Handles the actions registered in onCreateView. The if-chain checks the app-id-suffixed
     * actions and compares case-insensitively; the switch below handles WX_HOME.
     */
    protected BroadcastReceiver broadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(android.content.Context context, android.content.Intent intent) {
            String action = intent.getAction();
            LogHelper.log("Google_+++++++++" + action);
            // Billing success reports the fixed string "Pay success" instead of an order id.
            if (action.equalsIgnoreCase("Google_"+IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT=true;
                NPSDKHelper.showFloatView(getActivity());					
                payListener.paySuccess("Pay success");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("Google_Fail"+IUtils.getMiddleAppid())) {
                NPConst.IS_SHOW_FLOAT=true;
                BoltrendOrder.getInstance(getActivity()).deleteOrder();
                NPSDKHelper.showFloatView(getActivity());										
                payListener.payFail(3, "Google Fail");
                dismissAllowingStateLoss();
            } else if (action.equalsIgnoreCase("close_wx_pay_"+IUtils.getMiddleAppid())) {
                isHaveWxCode = true;
                dismissPayLoading();
            }
            // WX_HOME only dismisses the dialog; payListener gets no success or failure for it.
            switch (action) {          
                case "WX_HOME":		                   	                
                    dismissAllowingStateLoss();			           
                    break;
            }
        }
    };


    /**
     * Runs when the purchase-updated receiver fires. If another async billing operation is already
     * running, the query does not start this time.
     */
    @Override
    public void receivedBroadcast() {

        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {

        }
    }


    /**
     * Records premium and subscription state from the owned purchases, then consumes any owned
     * purchase of SKU_GAS.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

            Log.d(TAG, "Query inventory finished." + result.toString());

            // The query result is dropped when there is no helper.
            if (mHelper == null) return;

            if (result.isFailure()) {

                return;
            }

            Log.d(TAG, "Query inventory was successful.");


            // Premium is true only if that SKU is owned and verifyDeveloperPayload accepts it.
            Purchase premiumPurchase = inventory.getPurchase(SKU_PREMIUM);
            mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
            Log.d(TAG, "User is " + (mIsPremium ? "PREMIUM" : "NOT PREMIUM"));


            Purchase infiniteGasMonthlyPurchase = inventory.getPurchase(SKU_INFINITE_GAS_MONTHLY);
            Purchase infiniteGasYearlyPurchase = inventory.getPurchase(SKU_INFINITE_GAS_YEARLY);
            // When both subscriptions auto-renew, the monthly one wins. When neither does,
            // mInfiniteGasSku is reset to "" and auto-renew to false.
            if (infiniteGasMonthlyPurchase != null && infiniteGasMonthlyPurchase.isAutoRenewing()) {
                mInfiniteGasSku = SKU_INFINITE_GAS_MONTHLY;
                mAutoRenewEnabled = true;
            } else if (infiniteGasYearlyPurchase != null && infiniteGasYearlyPurchase.isAutoRenewing()) {
                mInfiniteGasSku = SKU_INFINITE_GAS_YEARLY;
                mAutoRenewEnabled = true;
            } else {
                mInfiniteGasSku = "";
                mAutoRenewEnabled = false;
            }

            // The subscription counts as active if either SKU is owned, whether or not it
            // auto-renews, so mInfiniteGasSku can be "" while this is true.
            mSubscribedToInfiniteGas = (infiniteGasMonthlyPurchase != null &&
                    verifyDeveloperPayload(infiniteGasMonthlyPurchase)) ||
                    (infiniteGasYearlyPurchase != null &&
                            verifyDeveloperPayload(infiniteGasYearlyPurchase));
            Log.d(TAG, "User " + (mSubscribedToInfiniteGas ? "HAS" : "DOES NOT HAVE")
                    + " infinite gas subscription.");
            if (mSubscribedToInfiniteGas) mTank = TANK_MAX;



            // An owned purchase of the order's SKU is consumed so it can be bought again. The null
            // listener means no callback follows the consume.
            Purchase gasPurchase = inventory.getPurchase(SKU_GAS);
            if (gasPurchase != null && verifyDeveloperPayload(gasPurchase)) {
                Log.d(TAG, "We have gas. Consuming it.");
                try {
                    mHelper.consumeAsync(inventory.getPurchase(SKU_GAS), null);
                } catch (IabHelper.IabAsyncInProgressException e) {

                }
                return;
            }

            Log.d(TAG, "Initial inventory query finished; enabling main UI.");
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Called on first show and each time the user comes back from a pay app or activity. The float
     * flag and buttons are restored here for non-billing flows.
     */
    @Override
    public void onResume() {
        LogHelper.log("onResume+++++++++++++Pay+++"+isGoogle);
        super.onResume();
        resumeCount++;
        // For type 12 the loading view stays up until a billing broadcast ends the flow.
        if (!isGoogle) {
            dismissPayLoading();
        }
        // Example: type 5 chosen, ok pressed, user returns with no close_wx_pay broadcast. Then
        // isHaveWxCode, isAliPay and isGoogle are all false with isOk true, so payFail(3, "wx
        // cancle") is reported and the dialog closes.
        if (!isHaveWxCode && !isAliPay && isOk && !isGoogle) {
            resumeCount=0;
            isHaveWxCode = true;
            NPConst.IS_SHOW_FLOAT=true;
            NPSDKHelper.showFloatView(getActivity());				
            payListener.payFail(3, "wx cancle");
            dismissAllowingStateLoss();
        }
        // A close_wx_pay broadcast spares one resume only. The flag is cleared here, so a later
        // resume with isOk still true would report the cancel.
        if(isHaveWxCode){      	 
	       	 isHaveWxCode = false;
	    }
        
    }

	/**
	 * Runs each time the view is torn down, whatever the outcome, and deletes the stored order
	 * before restoring the buttons.
	 */
	@Override
	public void onDestroyView() {
		mTimer.cancel();
		BoltrendOrder.getInstance(getActivity()).deleteOrder();	
		dismissPayLoading();
		super.onDestroyView();
	}
	
}
