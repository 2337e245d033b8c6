/*
 * Drives a compound view for checking a customer's fingerprint. initData fills in the document
 * text and starts an asynchronous lookup, and the answer comes back through the
 * GetBestFingerPrintListener methods, which show either the finger picture or a message. The
 * capture button asks the scanner held statically by FingerScannerFactory to read a finger, then
 * shows the bitmap it delivers. The right button reads the capture from the static
 * FingerPrintScannerBase.FINGER_PRINT, which this view shares with the scanner code and clears in
 * clearScanFingerImage. The host screen should register its listener first, because a press with
 * no listener does nothing.
 */
package com.seltevo.bss.viettelpos.v2.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltevo.bss.viettelpos.v2.R;
import com.seltevo.bss.viettelpos.v2.commons.Utilities;
import com.seltevo.bss.viettelpos.v2.sim.asynctask.GetBestFingerPrintAsyncTask;
import com.seltevo.bss.viettelpos.v2.sim.listener.GetBestFingerPrintListener;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerPrintScannerBase;
import com.seltevo.bss.viettelpos.v2.sim.logic.fingerprintscanner.FingerScannerFactory;
import com.seltevo.bss.viettelpos.v2.sim.model.fingerprint.FingerPrint;

/**
 * A customer's fingerprint check: the customer's document, the finger the identity registry asks
 * for, the capture from the reader, and the button that hands the capture to the screen.
 */
public class FingerPrintVerifyView extends LinearLayout implements GetBestFingerPrintListener {

    /**
     * Receives the shared FINGER_PRINT object when the right button is pressed and that object
     * holds a finger image.
     */
    public interface OnActionFingerPrintVerifyViewListener {
        void onRightButtonClick(FingerPrint fingerPrint);
    }

    /**
     * Indexed by the right finger number minus one, so finger 1 shows finger_right1 and finger 5
     * shows finger_right5.
     */
    private static final int[] FINGERS = {R.drawable.finger_right1, R.drawable.finger_right2,
            R.drawable.finger_right3, R.drawable.finger_right4, R.drawable.finger_right5};

    private final View dniLayout;
    private final TextView dniText;
    private final TextView messageText;
    private final ImageView bestFingerImage;
    private final ImageView fingerImage;
    private final Button rightButton;
    private OnActionFingerPrintVerifyViewListener listener;

    public FingerPrintVerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true makes this layout the parent of the inflated views, so
        // the findViewById calls below can find the children only after this line.
        LayoutInflater.from(context).inflate(R.layout.view_finger_print_verify, this, true);
        dniLayout = findViewById(R.id.dni_layout);
        dniText = findViewById(R.id.dni_text);
        messageText = findViewById(R.id.txtMessage);
        bestFingerImage = findViewById(R.id.best_finger_image);
        fingerImage = findViewById(R.id.view_finger_print);
        rightButton = findViewById(R.id.button_right);
        findViewById(R.id.btnCapture).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                capture();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a finger image in the shared FINGER_PRINT, the press only shows a toast.
                // With an image but no listener set, nothing happens.
                if (!FingerPrintScannerBase.FINGER_PRINT.isHaveFingerImage()) {
                    Toast.makeText(getContext(), R.string.finger_not_capture, Toast.LENGTH_SHORT).show();
                } else if (listener != null) {
                    listener.onRightButtonClick(FingerPrintScannerBase.FINGER_PRINT);
                }
            }
        });
    }

    /** Shows the document and asks the identity registry which finger to capture. */
    public void initData(Activity activity, String dni) {
        dniText.setText(dni);
        // This view is passed as the listener, so the answer arrives in getBestFingerSuccessfully
        // or getBestFingerFailed. The device MAC address is sent along with the document.
        new GetBestFingerPrintAsyncTask(this, dni, Utilities.getMacAddress()).execute();
    }

    public void setOnActionFingerPrintViewListener(OnActionFingerPrintVerifyViewListener listener) {
        this.listener = listener;
    }

    public void setTextButton(int textId) {
        // textId is a string resource id, not literal text.
        rightButton.setText(textId);
    }

    /** Back to the button's own text. */
    public void setTextButton() {
        rightButton.setText(R.string.validate);
    }

    public void setVisibilityDNILayout(int visibility) {
        dniLayout.setVisibility(visibility);
    }

    /** Forgets the capture, so a new one is needed. */
    public void clearScanFingerImage() {
        fingerImage.setImageBitmap(null);
        // FINGER_PRINT is static on FingerPrintScannerBase, so this reset is seen by every other
        // user of it. The right button then refuses until a new capture is made.
        FingerPrintScannerBase.FINGER_PRINT.reset();
    }

    private void capture() {
        FingerPrintScannerBase scanner = FingerScannerFactory.fingerPrintScannerImp;
        // A null factory field means no scanner implementation is loaded, so the user gets a toast
        // and no capture starts.
        if (scanner == null) {
            Toast.makeText(getContext(), R.string.error_could_not_load_fp_library, Toast.LENGTH_SHORT).show();
            return;
        }
        scanner.onCapture(new FingerPrintScannerBase.CaptureFingerListener() {
            @Override
            public void onPreExecute() {
                // Clears the old picture when a new capture begins, so a stale finger is not shown
                // while the reader works.
                fingerImage.setImageBitmap(null);
            }

            @Override
            public void onPostExecute(FingerPrint fingerPrint) {
                fingerImage.setImageBitmap(fingerPrint.getFingerPrintBmp());
            }

            @Override
            public void onErrorExecute(String message) {
                Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void getBestFingerSuccessfully(int leftFinger, int rightFinger, String description) {
        messageText.setVisibility(GONE);
        // The picture depends on rightFinger alone, clamped to 1..5 before the index. For example,
        // 0 becomes 1 and shows index 0, and 7 becomes 5 and shows index 4.
        bestFingerImage.setImageResource(FINGERS[Math.max(1, Math.min(5, rightFinger)) - 1]);
    }

    @Override
    public void getBestFingerFailed(String message) {
        // On failure the message is shown, and bestFingerImage keeps whatever it showed before.
        messageText.setVisibility(VISIBLE);
        messageText.setText(message);
    }
}
