/*
 * Plain state the search screen keeps for its tabs; a position is the same index in tabNames,
 * tabObjects and fragmentSparseArray.
 */
package ir.velsavan.iptv.model;

import android.util.SparseArray;

import java.util.ArrayList;

import ir.jallavan.ui.ActionBar.BaseFragment;

/**
 * The tabs the search screen shows: their names and objects by position, the screens made for
 * the positions so far, and the selected one.
 */
public class TabListObject {
    public ArrayList<String> tabNames;
    public ArrayList<TabObject> tabObjects;
    /**
     * Sparse by position, so a tab whose screen is not made yet has no entry.
     */
    public SparseArray<BaseFragment> fragmentSparseArray;
    public String selectedName;
    /**
     * Kept beside selectedName; nothing here keeps the two in step.
     */
    public int selectedPosision;
}
