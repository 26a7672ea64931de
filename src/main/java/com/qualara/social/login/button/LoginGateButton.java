/*
 * Starts a third-party login of the kind set by the button's type attribute. Construction reads
 * that attribute and installs an internal click handler. Each click passes a throttle and an
 * optional interceptor, then builds a new LoginProxy, binds it to the shared login manager, calls
 * any listener the app set, and finally calls signIn. Listeners set through setOnClickListener
 * never replace the internal handler; they run inside it.
 */
package com.qualara.social.login.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.qualara.social.R;
import com.qualara.social.Social;
import com.qualara.social.api.login.ILogin;
import com.qualara.social.api.login.callback.ILoginIntercept;
import com.qualara.social.api.util.ContextUtil;
import com.qualara.social.api.util.LimitClickUtil;
import com.qualara.social.api.util.Log;
import com.qualara.social.login.LoginProxy;

/**
 * 关联一个类型,可显示文本
 */
public class LoginGateButton extends AppCompatButton {

    /**
     * Marks that no type was configured; a click while this value is set throws
     * IllegalStateException out of the click handler.
     */
    private static final int GATE_TYPE_DEFAULT = -1;

    private int mGateType = GATE_TYPE_DEFAULT;

    private ILogin mLoginProxy;

    private ILoginIntercept mLoginInterceptListener;

    /**
     * Listener given by the app; it is called after the proxy is bound and before sign-in starts.
     */
    private OnClickListener mExternalOnClickListener;

    private LimitClickUtil mLimitClick = new LimitClickUtil();

    public LoginGateButton(Context context) {
        this(context, null);
    }

    public LoginGateButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public LoginGateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        parseAttributes(context, attrs, defStyleAttr);
        configureButton();
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoginGateButton, defStyleAttr, 0);
        mGateType = ta.getInt(R.styleable.LoginGateButton_type, GATE_TYPE_DEFAULT);
        ta.recycle();
    }

    /**
     * Replaces mLoginProxy with a new proxy on every call and initialises it with the activity
     * behind the view's context and the login manager's callback. If init throws, it logs and
     * returns false, so the click stops there.
     */
    private boolean initLoginBridge(final int gateType) {
        if (gateType == GATE_TYPE_DEFAULT) {
            throw new IllegalStateException("you must set type first!");
        }

        mLoginProxy = new LoginProxy(gateType);

        try {
            mLoginProxy.init(ContextUtil.getActivity(getContext()), Social.getInstance().getLoginManger().getLoginCallback());
        } catch (Exception e) {
            Log.e("social_login", e.getMessage());
            return false;
        }

        return true;
    }

    private void configureButton() {
        setupOnClickListener();
    }

    private void setupOnClickListener() {
        // Calls super directly, because this class's own setOnClickListener only stores the
        // listener and would never install this handler.
        super.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // A true result from checkForTime with 1000 means the click is too close to the
                // last one, so it is dropped.
                if (mLimitClick.checkForTime(LoginGateButton.this, 1000)) {
                    return;
                }

                // An interceptor that returns true cancels the login before any proxy is built.
                if (mLoginInterceptListener != null && mLoginInterceptListener.onLoginIntercept()) {
                    return;
                }

                if (!initLoginBridge(mGateType)) {
                    return;
                }

                Social.getInstance().getLoginManger().bindThirdLogin(mLoginProxy);

                if (mExternalOnClickListener != null) {
                    mExternalOnClickListener.onClick(view);
                }

                if (mLoginProxy != null) {
                    mLoginProxy.signIn();
                }
            }
        });
    }

    public void setLoginInterceptListener(ILoginIntercept loginInterceptListener) {
        this.mLoginInterceptListener = loginInterceptListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        mExternalOnClickListener = l;
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
