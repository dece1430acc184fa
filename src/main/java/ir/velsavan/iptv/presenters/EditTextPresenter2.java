/*
 * Binds an EditTextItem to a single-field row and keeps the item's text in step with what is
 * typed. Each bind first clears the listeners that the previous item left on a recycled holder. It
 * then loads the text and hint and attaches a fresh watcher that writes back into the item. Last,
 * it makes the row either a normal text field or a field that does not take typing and forwards
 * taps and focus gains to the item's click listener.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;

public class EditTextPresenter2 extends BaseItemPresenter<EditTextItem, EditTextPresenter2.EditTextViewHolder> {
    /**
     * Kept so createViewHolder can inflate rows with it.
     */
    Context context;

    public EditTextPresenter2(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void bindViewHolder(EditTextViewHolder holder, final EditTextItem item) {
        super.bindViewHolder(holder, item);
        // textWatcher is null on a newly created holder, so this removal only happens when a
        // holder is bound again.
        if (holder.textWatcher != null) {
            holder.editText.removeTextChangedListener(holder.textWatcher);
        }
        // Both handlers are cleared here so a recycled holder does not keep the previous item's
        // click and focus actions when this item is editable or has no listener.
        holder.editText.setOnClickListener(null);
        holder.editText.setOnFocusChangeListener(null);
        // The text is set before the new watcher is attached, so loading this item's own text is
        // not written back through the watcher.
        holder.editText.setText(item.text);
        holder.editText.setHint(item.hint);
        // The previous item's watcher is removed above, so only this item receives the typing on a
        // recycled view.
        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                item.text = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after each change and stores the field's final content, replacing the
                // value written in beforeTextChanged.
                item.text = holder.editText.getText().toString();
            }
        };
        holder.editText.addTextChangedListener(holder.textWatcher);

        if (item.isEditable) {
            holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);
        } else {
            // TYPE_NULL gives the field no text input type, so it works as a selector rather than
            // a place to type.
            holder.editText.setInputType(InputType.TYPE_NULL);
            if (item.onClickListener != null) {
                holder.editText.setOnClickListener(item.onClickListener);
                // Gaining focus also runs the item's action, so moving focus onto the field does
                // the same as tapping it.
                holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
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
    public EditTextViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_text, parent, false);
        return new EditTextViewHolder(view);
    }

    public class EditTextViewHolder extends BaseViewHolder<EditTextItem> {
        public EditText editText;
        /**
         * The watcher from the latest bind, kept so the next bind can detach it.
         */
        TextWatcher textWatcher;

        public EditTextViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.editText);
        }
    }
}
