/*
 * Part of the voice-room stand-ins (Agora RTC in stubs/io/agora, Tencent GME in stubs/com/tencent):
 * the service side, in this process. A room is named by the service, the app id and the channel;
 * its members are the engines that joined it, and each is told when another joins or leaves.
 */
package voiceroom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class VoiceRooms {

    /** An engine in a room, as the other members see it. */
    public interface Member {
        String memberId();

        /** Loudness (0..1) of what it sends into the room now; 0 when it sends nothing. */
        float sentLevel();

        /** Whether it sends audio into the room (a speaker with its microphone on). */
        boolean isSending();

        void onMemberJoined(Member other);

        void onMemberLeft(Member other);

        void onMemberSendingChanged(Member other);
    }

    private static final Map<String, List<Member>> sRooms = new HashMap<>();

    private VoiceRooms() {
    }

    public static String key(String service, String appId, String channel) {
        return service + "/" + appId + "/" + channel;
    }

    public static synchronized void join(String room, Member member) {
        List<Member> members = sRooms.get(room);
        if (members == null) {
            members = new ArrayList<>();
            sRooms.put(room, members);
        }
        for (Member other : members) {
            other.onMemberJoined(member);
            member.onMemberJoined(other);
        }
        members.add(member);
    }

    public static synchronized void leave(String room, Member member) {
        List<Member> members = sRooms.get(room);
        if (members == null || !members.remove(member)) {
            return;
        }
        for (Member other : members) {
            other.onMemberLeft(member);
        }
        if (members.isEmpty()) {
            sRooms.remove(room);
        }
    }

    /** Tells the room that the member started or stopped sending. */
    public static synchronized void sendingChanged(String room, Member member) {
        List<Member> members = sRooms.get(room);
        if (members != null) {
            for (Member other : members) {
                if (other != member) {
                    other.onMemberSendingChanged(member);
                }
            }
        }
    }

    public static synchronized List<Member> members(String room) {
        List<Member> members = sRooms.get(room);
        return members == null ? new ArrayList<Member>() : new ArrayList<>(members);
    }
}
