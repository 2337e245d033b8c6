/*
 * Full-screen dialog that shows HTML policy text passed in through its argument bundle. Text
 * longer than 750 characters is cut and followed by a "show more" link. Tapping any link in the
 * WebView reloads the full text in place instead of navigating. The text arrives through
 * newInstance and is read in onCreate. The views are then wired in onViewCreated, in a fixed
 * order.
 */
package com.seltevo.bss.viettelpos.v2.connectprepaid.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.StringUtils;

public class PolicyInforDetailDialog extends DialogFragment {

    ImageView closeImage;
    WebView policyWebview;
    private static final int MAX_POLICY_LENGTH = 750;

    private String result = "";

    /**
     * onCreate reads the text back from the argument bundle under this key, so the dialog has to
     * be built through this factory for getArguments to hold it.
     */
    public static PolicyInforDetailDialog newInstance(String bundle) {
        PolicyInforDetailDialog dialog = new PolicyInforDetailDialog();
        Bundle args = new Bundle();
        args.putString("CONNECT_PRE_INFOR_DETAIL", bundle);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.FullScreenDialogStyle);

        Bundle bundle = getArguments();
        result = bundle.getString("CONNECT_PRE_INFOR_DETAIL");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_policy_infor_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeImage = (ImageView) view.findViewById(R.id.closeImage);
        policyWebview = (WebView) view.findViewById(R.id.policyWebview);

        initListener();
        // The client has to be installed before the content loads, so that a tap on the "show
        // more" link is caught.
        initWebview();
        getPolicyText();
    }

    private void initListener() {
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initWebview() {
        policyWebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Any link tap loads the full text, and returning true cancels navigation, so the
                // link's URL is never opened.
                policyWebview.loadDataWithBaseURL(null, result, "text/html", "utf-8", null);

                return true;
            }
        });
    }

    private void getPolicyText() {
        // Null or empty text leaves the WebView blank.
        if (!StringUtils.validString(result)) {
            return;
        }

        StringBuilder shortReason = new StringBuilder();
        // For example, 1000 characters of text shows the first 750, a space and the link, while
        // text of 750 characters or fewer is shown whole.
        if (result.length() > MAX_POLICY_LENGTH) {
            String showDetail = getString(R.string.change_sim_show_more);
            shortReason.append(result.substring(0, MAX_POLICY_LENGTH));
            shortReason.append(" ");
            shortReason.append("<a href=\"http://more.org\">");
            shortReason.append(showDetail);
            shortReason.append("</a>");

        } else {
            shortReason.append(result);
        }

        policyWebview.loadDataWithBaseURL(null, shortReason.toString(),
                "text/html", "utf-8", null);
    }

}
