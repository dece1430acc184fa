/*
 * Lets the user type a code instead of scanning it. The field starts with the given code. Confirm
 * hands the trimmed text to the same ScanListener a scan would use, and closes the screen.
 */
package ir.velsavan.iptv.fragment;

import android.widget.EditText;

import ir.velsavan.iptv.PresenterFragment;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.barcode.BarcodeLauncher;

/**
 * Typing a code instead of scanning it: the typed code goes to the scan's listener, as a scanned
 * one would, and the screen closes.
 */
public class CodeEntryFragment extends PresenterFragment {
    private final String title;
    private final String code;
    private final BarcodeLauncher.ScanListener listener;

    public CodeEntryFragment(String title, String code, BarcodeLauncher.ScanListener listener) {
        this.title = title;
        this.code = code;
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.code_entry_fragment;
    }

    @Override
    protected void init() {
        actionBarHelper.setTitle(getParentActivity(), title);
        EditText editText = fragmentView.findViewById(R.id.editTextCode);
        // The given code only pre-fills the field, and the user may edit it before confirming.
        editText.setText(code);
        fragmentView.findViewById(R.id.textViewConfirm).setOnClickListener(v -> {
            String typed = editText.getText().toString().trim();
            // With empty text or no listener the button does nothing and the screen stays open.
            if (typed.isEmpty() || listener == null) {
                return;
            }
            // The screen is finished before the listener runs, so the listener receives the code
            // after this screen has already been asked to close.
            finishFragment();
            listener.onCodeScanned(typed);
        });
    }
}
