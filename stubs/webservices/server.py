#!/usr/bin/env python3
"""Stand-in for the web services the app calls, which can't be reached from this machine:
Google Places nearby search, OpenStreetMap (Nominatim) search and reverse geocoding, a routing
service (GeoJSON with coordinates and properties.distance in km, properties.traveltime in s),
OpenWeatherMap's forecast and current weather, and the app's own places server
(search_for_places_near.php, which reads the pins saved in the database). It answers each in the
service's own JSON shape from places.json beside it and from the database; the weather is the
readings in places.json, whatever the place. Run: /usr/bin/python3 stubs/webservices/server.py
"""
import json
import math
import os
import re
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

import pymysql

PORT = int(os.environ.get("PAM_SERVICES_PORT", "8089"))
DATABASE = dict(host=os.environ.get("PAM_DB_HOST", "127.0.0.1"), port=3306, user="pam", password="pam",
                database="sql9270086")
ROAD_SPEED_KMH = 40
ROUTE_STEPS = 10
KINDS = {"school": "school", "schools": "school", "police": "police", "restaurant": "restaurant",
         "restaurants": "restaurant", "hospital": "hospital", "hospitals": "hospital"}

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "places.json"), encoding="utf-8") as data_file:
    DATA = json.load(data_file)


def distance_m(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def display_name(place):
    return place["name"] + ", " + place["address"]


def nearest_first(lat, lon, places):
    return sorted(places, key=lambda p: distance_m(lat, lon, p["lat"], p["lon"]))


def google_nearby(q):
    lat, lon = (float(v) for v in q["location"][0].split(","))
    found = [p for p in nearest_first(lat, lon, DATA["places"])
             if p["kind"] == q["type"][0] and distance_m(lat, lon, p["lat"], p["lon"]) <= float(q["radius"][0])]
    results = [{"name": p["name"], "vicinity": p["address"], "geometry": {"location": {"lat": p["lat"], "lng": p["lon"]}}}
               for p in found]
    return {"results": results, "status": "OK" if results else "ZERO_RESULTS"}


def osm_search(q):
    text = q.get("q", [""])[0].strip()
    near = re.match(r"(\w+) near (.+)", text, re.IGNORECASE)
    if near and near.group(1).lower() in KINDS:
        kind, place = KINDS[near.group(1).lower()], near.group(2).strip().lower()
        centre = next((p for p in DATA["places"] if place in (display_name(p).lower(), p["name"].lower())), None)
        found = [] if centre is None else [p for p in nearest_first(centre["lat"], centre["lon"], DATA["places"])
                                           if p["kind"] == kind]
    else:
        found = [p for p in DATA["places"] if text and text.lower() in p["name"].lower()]
    return [{"display_name": display_name(p), "lat": str(p["lat"]), "lon": str(p["lon"])} for p in found]


def osm_reverse(q):
    place = nearest_first(float(q["lat"][0]), float(q["lon"][0]), DATA["places"])[0]
    return {"display_name": display_name(place), "lat": str(place["lat"]), "lon": str(place["lon"])}


def route(q):
    flat, flon, tlat, tlon = (float(q[k][0]) for k in ("flat", "flon", "tlat", "tlon"))
    coordinates = [[flon + (tlon - flon) * i / ROUTE_STEPS, flat + (tlat - flat) * i / ROUTE_STEPS]
                   for i in range(ROUTE_STEPS + 1)]
    km = distance_m(flat, flon, tlat, tlon) / 1000
    return {"type": "LineString", "coordinates": coordinates,
            "properties": {"distance": round(km, 3), "traveltime": round(km / ROAD_SPEED_KMH * 3600)}}


def forecast(q):
    return {"cod": "200", "list": [{"dt_txt": r["dt_txt"], "main": {"temp": r["temp_c"] + 273.15},
                                    "wind": {"speed": r["wind_speed"]}, "weather": [{"description": r["description"]}]}
                                   for r in DATA["forecast"]]}


def current_weather(q):
    now = DATA["current"]
    return {"main": {"temp": now["temp_c"] + 273.15, "humidity": now["humidity"]},
            "wind": {"speed": now["wind_speed"], "deg": now["wind_deg"]},
            "weather": [{"description": now["description"]}]}


def pam_places(q):
    lat, lon, radius = float(q["lat"][0]), float(q["lon"][0]), float(q["radius"][0])
    table = (q["country"][0] + "_" + q["district"][0] + "_Pins_Unverified").replace("`", "``")
    kind = q["type"][0].lower()
    try:
        connection = pymysql.connect(**DATABASE)
        with connection, connection.cursor() as cursor:
            cursor.execute("SELECT `Name`, `Address_1`, `Address_2`, `Address_3`, `Address_4`, `Reason`, "
                           "`Coordinates`, `Type` FROM `" + table + "`")
            rows = cursor.fetchall()
    except pymysql.Error:
        rows = []
    features = []
    for name, address_1, address_2, address_3, country, comments, coordinates, place_type in rows:
        plon, plat = (float(v) for v in coordinates.split(" ")[0].split(",")[:2])
        if kind in place_type.lower() and distance_m(lat, lon, plat, plon) <= radius:
            features.append({"properties": {"name": name, "address_1": address_1, "address_2": address_2,
                                            "address_3": address_3, "country": country, "comments": comments},
                             "geometry": {"coordinates": "%s,%s" % (plon, plat)}})
    features.sort(key=lambda f: distance_m(lat, lon, *reversed([float(v) for v in f["geometry"]["coordinates"].split(",")])))
    return {"Status": "OK" if features else "Not OK", "features": features}


ROUTES = {"/maps/api/place/nearbysearch/json": google_nearby, "/search.php": osm_search, "/reverse": osm_reverse,
          "/api/1.0/gosmore.php": route, "/data/2.5/forecast": forecast, "/data/2.5/weather": current_weather,
          "/search_for_places_near.php": pam_places}


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        url = urlparse(self.path)
        answer = ROUTES.get(url.path)
        if answer is None:
            self.send_error(404)
            return
        try:
            body = json.dumps(answer(parse_qs(url.query))).encode("utf-8")
        except (KeyError, ValueError, IndexError):
            self.send_error(400)
            return
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", PORT), Handler).serve_forever()
