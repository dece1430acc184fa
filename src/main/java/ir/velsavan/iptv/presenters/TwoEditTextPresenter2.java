/*
 * Binds a TwoEditTextItem to a row with two text fields, and each field writes its text back into
 * item.text1 or item.text2 as the user types. Both fields share one InputFilter, built at each
 * bind, that rejects newlines and caps the length at maxLength, warning with a toast and a shake
 * when input is cut. Each field is editable or not on its own; a field that is not forwards taps
 * and focus gains to the item's one onClickListener. Old watchers are removed before text is
 * loaded, so filling a recycled holder does not write into the new item.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ir.jallavan.messenger.AndroidUtilities;
import ir.velsavan.iptv.R;
import ir.velsavan.iptv.helper.ToastHelper;
import ir.velsavan.iptv.model.TwoEditTextItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class TwoEditTextPresenter2 extends BaseItemPresenter<TwoEditTextItem, TwoEditTextPresenter2.TwoEditTextViewHolder> {
    Context context;
    /**
     * Read at every bind, so a change takes effect for rows bound afterwards; the default allows 2
     * characters in each field.
     */
    public int maxLength = 2;
    public TwoEditTextPresenter2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindViewHolder(final TwoEditTextViewHolder holder, final TwoEditTextItem item) {
        super.bindViewHolder(holder, item);
        if (holder.textWatcher1 != null) {
            holder.editText1.removeTextChangedListener(holder.textWatcher1);
        }
        holder.editText1.setText(item.text1);
        holder.editText1.setHint(item.hint1);

        // One filter array, built anew at each bind, is given to both fields; the filter captures
        // this holder so it can shake its row.
        InputFilter[] filterArray = new InputFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxLength) {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any input that contains a newline, such as pasted multi-line text, is dropped
                // whole, because returning "" inserts nothing.
                if (source != null && TextUtils.indexOf(source, '\n') != -1) {
                    return "";
                }
                // LengthFilter returns null to accept the input as it is, "" when there is no
                // room, or a shortened prefix. For example, a field holding "1" with maxLength 2
                // and a paste of "234" gets "2" back, so the field becomes "12".
                CharSequence ret = super.filter(source, start, end, dest, dstart, dend);
                // A null result means the input was accepted whole. A shorter result means input
                // was cut: in the example above, 1 ≠ 3, and typing a third digit into "12" gives
                // "" (0 ≠ 1); both show the warning.
                if (ret != null && source != null && ret.length() != source.length()) {
                    ToastHelper.show(context, "\u0645\u0627\u0647 \u0648 \u0633\u0627\u0644 \u062d\u062f\u0627\u06a9\u062b\u0631 \u06f2 \u0631\u0642\u0645\u06cc \u0627\u0633\u062a");
                    AndroidUtilities.shakeView(holder.itemView, 2,0);
                }
                return ret;
            }
        };

        // setFilters replaces the field's whole filter array, including any length limit the
        // layout set.
        holder.editText1.setFilters(filterArray);
        holder.editText2.setFilters(filterArray);


        // Only the watcher from the latest bind stays on a recycled holder.
        holder.editText1.addTextChangedListener(holder.textWatcher1 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The value is read back from the EditText, which by this point holds the same
                // content as s.
                item.text1 = holder.editText1.getText().toString();
            }
        });

        // For an editable field, listeners left by a previous non-editable bind are cleared.
        if (item.isEditable1) {
            holder.editText1.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.editText1.setOnClickListener(null);
            holder.editText1.setOnFocusChangeListener(null);
        } else {
            // For a field that is not editable, a tap and a focus gain both call the item's one
            // listener, which serves both fields; the view passed to it tells which field was
            // used.
            holder.editText1.setInputType(InputType.TYPE_NULL);
            if (item.onClickListener != null) {
                holder.editText1.setOnClickListener(item.onClickListener);
                holder.editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            item.onClickListener.onClick(v);
                        }
                    }
                });
            }
        }



        // The second field follows the same order: detach the old watcher, load the text and hint,
        // then attach the new watcher.
        if (holder.textWatcher2 != null) {
            holder.editText2.removeTextChangedListener(holder.textWatcher2);
        }
        holder.editText2.setText(item.text2);
        holder.editText2.setHint(item.hint2);
        holder.editText2.addTextChangedListener(holder.textWatcher2 = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                item.text2 = holder.editText2.getText().toString();
            }
        });

        if (item.isEditable2) {
            holder.editText2.setInputType(InputType.TYPE_CLASS_TEXT);
            holder.editText2.setOnClickListener(null);
            holder.editText2.setOnFocusChangeListener(null);
        } else {
            holder.editText2.setInputType(InputType.TYPE_NULL);
            if (item.onClickListener != null) {
                holder.editText2.setOnClickListener(item.onClickListener);
                holder.editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            item.onClickListener.onClick(v);
                        }
                    }
                });
            }
        }
    }

    @Override
    public TwoEditTextViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_two_edit_text, parent, false);
        return new TwoEditTextViewHolder(view);
    }

    public class TwoEditTextViewHolder extends BaseViewHolder<TwoEditTextItem> {
        public EditText editText1;
        public EditText editText2;
        /**
         * Hold the watchers from the latest bind so the next bind can detach them; both are null
         * until the first bind.
         */
        TextWatcher textWatcher1;
        TextWatcher textWatcher2;


        public TwoEditTextViewHolder(View itemView) {
            super(itemView);
            editText1 = (EditText) itemView.findViewById(R.id.editText1);
            editText2 = (EditText) itemView.findViewById(R.id.editText2);

        }
    }
}
