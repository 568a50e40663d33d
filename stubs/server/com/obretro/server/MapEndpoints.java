package com.obretro.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Stands in for Baidu's web geocoder (geocoder/v2/, which MapUtils.getNearbyAddr asks through the
 * server setting for the places near the salon sign-up's map centre): the seed's places
 * (places.json {name, addr, point: {x longitude, y latitude}}; the app cannot create them) within a
 * kilometre of the asked "location" (latitude,longitude), nearest first, with their distance in
 * metres, in the service's reply {"status": 0, "result": {"location", "pois": [...]}}.
 */
public class MapEndpoints implements Endpoints {

    @Override
    public void register(StandInServer server) {
        server.raw("/geocoder/v2", r -> {
            String[] at = r.param("location").split(",");
            double lat = Double.parseDouble(at[0]), lng = Double.parseDouble(at[1]);
            List<JsonObject> near = new ArrayList<>();
            for (JsonObject place : r.store().table("places")) {
                JsonObject point = place.getAsJsonObject("point");
                double north = (point.get("y").getAsDouble() - lat) * 111320;
                double east = (point.get("x").getAsDouble() - lng) * 111320 * Math.cos(Math.toRadians(lat));
                long distance = Math.round(Math.hypot(north, east));
                if (distance <= 1000) {
                    JsonObject poi = place.deepCopy();
                    poi.addProperty("distance", String.valueOf(distance));
                    near.add(poi);
                }
            }
            near.sort(Comparator.comparingLong(p -> p.get("distance").getAsLong()));
            JsonArray pois = new JsonArray();
            near.forEach(pois::add);
            JsonObject location = new JsonObject();
            location.addProperty("lng", lng);
            location.addProperty("lat", lat);
            JsonObject result = new JsonObject();
            result.add("location", location);
            result.add("pois", pois);
            JsonObject reply = new JsonObject();
            reply.addProperty("status", 0);
            reply.add("result", result);
            return reply;
        });
    }
}
