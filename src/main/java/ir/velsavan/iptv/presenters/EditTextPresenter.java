/*
 * Binds editable text items and reports edits back through two optional callbacks. Each bind shows
 * the model's hint and text, then installs a fresh watcher. The watcher copies every change into
 * holder.item.text and calls textChangedCallback. A focus listener calls focusLostCallback when
 * the field loses focus while empty. The holder keeps its current watcher so the next bind can
 * detach it first, and a one-shot focus request flag on the item is honoured and then cleared.
 */
package ir.velsavan.iptv.presenters;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import ir.velsavan.iptv.R;
import ir.velsavan.iptv.model.EditTextItem;
import ir.velsavan.iptv.presenter.abstracts.BaseItemPresenter;
import ir.velsavan.iptv.presenter.abstracts.OnItemActionListener;

public class EditTextPresenter extends BaseItemPresenter<EditTextItem, EditTextPresenter.EditTextHolder> {

    Context context;
    TextWatcher textWatcher;
    OnItemActionListener textChangedCallback;
    OnItemActionListener focusLostCallback;


    public EditTextPresenter(Context context, OnItemActionListener textChangedCallback, OnItemActionListener focusLostCallback) {
        super(context);
        this.context = context;
        this.textChangedCallback = textChangedCallback;
        this.focusLostCallback = focusLostCallback;
    }

    @Override
    public void bindViewHolder(final EditTextHolder holder, EditTextItem model) {
        super.bindViewHolder(holder, model);

        holder.editText.setHint(model.hint);
        // The watcher from this holder's previous bind is removed before the text is set,
        // so it cannot fire on this text.
        holder.editText.removeTextChangedListener(holder.textWatcher);
        holder.editText.setText(model.text);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the field rather than the Editable argument, and writes into the item the
                // holder is bound to at the time of the edit.
                holder.item.text = holder.editText.getText().toString();
                if (textChangedCallback != null)
                    textChangedCallback.onItemAction(holder);
            }
        };
        // Kept on the holder, not only in the presenter field, because the presenter field is
        // replaced by every bind of any holder.
        holder.textWatcher = textWatcher;
        holder.editText.addTextChangedListener(textWatcher);
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an empty field triggers the callback; losing focus with text in the field
                // does nothing.
                if (!hasFocus && holder.item.text.isEmpty()) {
                    if (focusLostCallback != null)
                        focusLostCallback.onItemAction(holder);
                }
            }
        });

        // The flag is cleared after use so a later rebind of the same item does not grab focus
        // again.
        if (holder.item.isRequestFocus) {
            holder.editText.requestFocus();
            holder.item.isRequestFocus = false;
        }


    }


    @Override
    public EditTextHolder createViewHolder(ViewGroup parent) {
        LayoutInflater li = LayoutInflater.from(context);
        View v = li.inflate(R.layout.insta_item_edit_text, parent, false);
        return new EditTextHolder(v);
    }


    public class EditTextHolder extends BaseItemPresenter.BaseViewHolder<EditTextItem> {

        public EditText editText;
        TextWatcher textWatcher;


        public EditTextHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.editText);
        }
    }
}
