/*
 * Declares no fields, so an instance carries no data of its own.
 */
package ir.velsavan.iptv.model.messenger;

public class GetAllStatisticsOutput {

}
