package com.obretro.server;

import static com.obretro.server.SharedEndpoints.id;
import static com.obretro.server.SharedEndpoints.str;
import static com.obretro.server.SharedEndpoints.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

/**
 * The live rooms' requests (EduLivePlayActivity, BaseTIMActivity): a course's live state and cover
 * (statut as /api/edu/UpdateLiveStatus left it: 3 live, 2 replay, anything else not started) and
 * the audience count of a room (its IM group id, the course's roomid): the users who checked the
 * course's live state, kept on the course as "liveviewers". Also a course's preview
 * (EduCoursePreInfoActivity): the uploaded key sent as "priview", kept as preview with its
 * previewtype (0 none, 1 image, 2 video by the key's extension).
 */
public class LiveEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.api("/api/edu/CheckLive", r -> {
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            if (course == null) {
                return Reply.fail(0, "no such course");
            }
            JsonObject u = user(r);
            if (u != null) {
                JsonArray viewers = course.has("liveviewers") ? course.getAsJsonArray("liveviewers") : new JsonArray();
                if (!viewers.contains(new JsonPrimitive(id(u)))) {
                    viewers.add(id(u));
                }
                course.add("liveviewers", viewers);
            }
            String statut = str(course, "statut");
            JsonObject live = new JsonObject();
            live.addProperty("status", statut.equals("3") || statut.equals("2") ? Integer.parseInt(statut) : 1);
            live.addProperty("photobg", str(course, "bgimage"));
            return Reply.ok(live);
        });
        server.api("/api/edu/UpdateEduPreview", r -> {
            JsonObject course = r.store().find("courses", "id", r.param("eduid"));
            JsonObject u = user(r);
            if (course == null || u == null || !str(course, "huid").equals(id(u))) {
                return Reply.fail(0, "not your course");
            }
            String preview = r.param("priview") == null ? "" : r.param("priview");
            course.addProperty("preview", preview);
            course.addProperty("previewtype", preview.isEmpty() ? 0
                    : preview.toLowerCase().matches(".*\\.(mp4|mov|3gp)$") ? 2 : 1);
            return Reply.ok("saved");
        });
        server.api("/api/main/GetEduLiveMemberCount", r -> {
            JsonObject course = r.store().find("courses", "roomid", r.param("groupid"));
            JsonObject count = new JsonObject();
            count.addProperty("livecount", course == null || !course.has("liveviewers") ? 0
                    : course.getAsJsonArray("liveviewers").size());
            return Reply.ok(count);
        });
    }
}
