/*
 * Carries one game identifier, set by the constructor in a public, reassignable field.
 */
package ir.velsavan.iptv.model;

public class GetGameInfoInput {
    public String game_id;
    public GetGameInfoInput(String inputGameId) {
        game_id = inputGameId;
    }
}
