/*
 * The categories sit one level down, in result.categoryList, so a null result leaves no list to
 * read.
 */
package ir.velsavan.iptv.model;

import java.util.ArrayList;

import ir.privator.core.model.api.StatusOutput;

/**
 * The news service's categories.
 */
public class GetNewsCategoryListOutput extends StatusOutput {
    public Result result;

    public static class Result {
        public ArrayList<NewsCategoryObject> categoryList;
    }
}
