package ir.jallavan.rghapp;

import ir.jallavan.ui.ActionBar.BaseFragment;

/**
 * The screen of one chat.
 */
public class ChatFragment extends BaseFragment {
    /** The guid of the chat shown. */
    public String currentChatGuid;
}
