/*
 * Member list of a chat group; each member has a username, nickname, head URL and an iscoach
 * string.
 */
package com.selvirix.vallavan.entity.chatui;

import java.util.List;

public class EntityMembers {

    public List<EntityMember> group_info;

    public class EntityMember {
        public String username;
        public String nickname;
        public String headurl;
        public String iscoach;
    }
}
