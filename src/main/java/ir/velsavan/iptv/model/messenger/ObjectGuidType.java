/*
 * Names a chat by guid and type; because of equals and hashCode it can serve as a key in hash maps
 * and sets.
 */
package ir.velsavan.iptv.model.messenger;

import java.util.Objects;

import ir.velsavan.iptv.model.ChatObject;

/**
 * A chat named by its guid and type. Two are equal when both match.
 */
public class ObjectGuidType {
    public String object_guid;
    public ChatObject.ChatType type;

    public ObjectGuidType(String object_guid, ChatObject.ChatType type) {
        this.object_guid = object_guid;
        this.type = type;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ObjectGuidType)) {
            return false;
        }
        ObjectGuidType o = (ObjectGuidType) obj;
        // Objects.equals lets two null guids match, and enum constants compare with ==, so a User
        // and a Group with the same guid are not equal.
        return Objects.equals(object_guid, o.object_guid) && type == o.type;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects always share a hash.
        return Objects.hash(object_guid, type);
    }
}
