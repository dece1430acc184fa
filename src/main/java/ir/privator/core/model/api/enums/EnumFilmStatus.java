/*
 * Film ownership state; value carries 0, 1 or 2 per constant.
 */
package ir.privator.core.model.api.enums;

public enum EnumFilmStatus
{
    none(0),
    bought(1),
    wishList(2)
    ;


    public int  value;

    EnumFilmStatus(int i)
    {
        value=i;
    }
}
