#!/usr/bin/env python3
# Stand-in for the IPTV panel (Xtream Codes style API) that the app talks to; not the real service.
#
# Usage: python3 stubs/panel.py PORT
# Listens on 127.0.0.1:PORT. Every answer is computed from stubs/panel-data.json; media requests
# are answered with a few seconds of silence as plain MPEG audio frames (made by silence() below).
# Like the panel the app was written against, its clock is at UTC-3: every date string it writes
# (EPG start/end, server_info's time_now) and the start in a timeshift path are its local time;
# epoch fields and the XMLTV document (explicit offsets) are zone-free. Python 3 standard library only.
import base64
import json
import os
import re
import signal
import sys
import threading
import time
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit, unquote
from xml.sax.saxutils import escape, quoteattr

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "panel-data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
PORT = 0
DAY = 86400
LOCAL = timezone(timedelta(hours=-3))  # the panel's clock


def silence(seconds):
    """MPEG-2 Layer III frames, mono, 16 kHz, 8 kbit/s: a 4-byte header, zero side info (no
    sound data) and zero padding, 36 bytes and 36 ms each."""
    frame = bytes([0xFF, 0xF3, 0x18, 0xC0]) + bytes(32)
    return frame * round(seconds * 1000 / 36)


MEDIA = silence(5)


def fmt(ts):
    return datetime.fromtimestamp(ts, LOCAL).strftime("%Y-%m-%d %H:%M:%S")


def find(items, item_id):
    return next((i for i in items if str(i["id"]) == str(item_id)), None)


def category_name(kind, cat_id):
    cat = find(DATA["categories"][kind], cat_id)
    return cat["name"] if cat else ""


def episodes(series):
    for season_no, season in enumerate(series["seasons"], 1):
        for ep_no, ep in enumerate(season, 1):
            yield season_no, ep_no, ep


# ---------------------------------------------------------------- EPG

def programmes(channel, now):
    """Yesterday, today and tomorrow (UTC): each day the schedule repeats back-to-back from midnight."""
    out = []
    today = int(now) // DAY * DAY
    for day_start in (today - DAY, today, today + DAY):
        t, n = day_start, 0
        while t < day_start + DAY:
            title, desc, minutes = channel["schedule"][n % len(channel["schedule"])]
            end = min(t + minutes * 60, day_start + DAY)
            out.append({"id": "%d%03d%02d" % (channel["id"], day_start // DAY % 1000, n),
                        "title": title, "desc": desc, "start": t, "end": end})
            t, n = end, n + 1
    return out


def listing(channel, p, now, extra=False):
    item = {"id": p["id"], "epg_id": p["id"],
            "title": base64.b64encode(p["title"].encode()).decode(), "lang": "en",
            "start": fmt(p["start"]), "end": fmt(p["end"]),
            "description": base64.b64encode(p["desc"].encode()).decode(),
            "channel_id": channel["epg_id"],
            "start_timestamp": str(p["start"]), "stop_timestamp": str(p["end"]),
            "has_archive": 1 if channel.get("archive") and p["end"] <= now else 0}
    if extra:
        item["now_playing"] = 1 if p["start"] <= now < p["end"] else 0
    return item


def short_epg(q, now):
    channel = find(DATA["live"], q.get("stream_id"))
    if not channel:
        return {"epg_listings": []}
    try:
        limit = int(q.get("limit") or 0)
    except ValueError:
        limit = 0
    limit = limit if limit > 0 else 4
    upcoming = [p for p in programmes(channel, now) if p["end"] > now]
    return {"epg_listings": [listing(channel, p, now) for p in upcoming[:limit]]}


def day_table(q, now):
    channel = find(DATA["live"], q.get("stream_id"))
    if not channel:
        return {"epg_listings": []}
    today = int(now) // DAY * DAY
    todays = [p for p in programmes(channel, now) if today <= p["start"] < today + DAY]
    return {"epg_listings": [listing(channel, p, now, extra=True) for p in todays]}


def xmltv(now):
    stamp = lambda ts: datetime.fromtimestamp(ts, timezone.utc).strftime("%Y%m%d%H%M%S +0000")
    lines = ['<?xml version="1.0" encoding="UTF-8"?>', '<tv generator-info-name="panel-stub">']
    for ch in DATA["live"]:
        lines.append('<channel id=%s><display-name>%s</display-name></channel>'
                     % (quoteattr(ch["epg_id"]), escape(ch["name"])))
    for ch in DATA["live"]:
        for p in programmes(ch, now):
            lines.append('<programme start="%s" stop="%s" channel=%s><title>%s</title><desc>%s</desc></programme>'
                         % (stamp(p["start"]), stamp(p["end"]), quoteattr(ch["epg_id"]),
                            escape(p["title"]), escape(p["desc"])))
    lines.append("</tv>")
    return "\n".join(lines) + "\n"


# ---------------------------------------------------------------- catalogue

def live_item(num, ch):
    return {"num": num, "name": ch["name"], "stream_type": ch.get("stream_type", "live"), "stream_id": ch["id"],
            "stream_icon": "", "epg_channel_id": ch["epg_id"], "added": str(DATA["added"]),
            "category_id": ch["category_id"], "custom_sid": "", "tv_archive": ch.get("archive", 0),
            "direct_source": "", "tv_archive_duration": ch.get("archive_days", 0)}


def vod_item(num, v):
    return {"num": num, "name": v["name"], "stream_type": "movie", "stream_id": v["id"],
            "stream_icon": "", "rating": str(v["rating"]), "rating_5based": round(v["rating"] / 2, 2),
            "added": str(DATA["added"]), "category_id": v["category_id"],
            "container_extension": "mp4", "custom_sid": "", "direct_source": ""}


def series_info_block(s, base):
    return {"name": s["name"], "cover": "", "plot": s["plot"], "cast": s["cast"],
            "director": s["director"], "genre": s["genre"], "releaseDate": s["year"],
            "rating": str(s["rating"]), "backdrop_path": ["%s/images/series/%d.jpg" % (base, s["id"])],
            "youtube_trailer": "", "category_id": s["category_id"]}


def series_item(num, s, base):
    item = {"num": num, "series_id": s["id"], **series_info_block(s, base)}
    item.update({"last_modified": str(DATA["added"]), "rating_5based": round(s["rating"] / 2, 2),
                 "episode_run_time": str(s["minutes"])})
    return item


def series_info(q, base):
    s = find(DATA["series"], q.get("series_id"))
    if not s:
        return {}
    seasons = [{"season_number": n, "name": "Season %d" % n, "episode_count": len(eps), "cover": ""}
               for n, eps in enumerate(s["seasons"], 1)]
    eps = {}
    for season_no, ep_no, ep in episodes(s):
        secs = s["minutes"] * 60
        eps.setdefault(str(season_no), []).append({
            "id": str(ep["id"]), "episode_num": ep_no, "title": ep["title"], "container_extension": "mp4",
            "season": season_no, "added": str(DATA["added"]),
            "info": {"movie_image": "", "plot": ep["plot"], "releasedate": s["year"], "rating": s["rating"],
                     "name": ep["title"], "duration": time.strftime("%H:%M:%S", time.gmtime(secs)),
                     "duration_secs": secs}})
    return {"seasons": seasons, "info": series_info_block(s, base), "episodes": eps}


def vod_info(q, base):
    v = find(DATA["vod"], q.get("vod_id"))
    if not v:
        return {"info": [], "movie_data": []}
    secs = v["minutes"] * 60
    return {"info": {"name": v["name"], "genre": v["genre"], "description": v.get("description", v["plot"]), "plot": v["plot"],
                     "youtube_trailer": v.get("trailer", ""), "director": v["director"], "cast": v["cast"], "actors": v["cast"],
                     "rating": str(v["rating"]), "releasedate": v["year"],
                     "duration": time.strftime("%H:%M:%S", time.gmtime(secs)), "duration_secs": secs,
                     "movie_image": "", "cover_big": "",
                     "backdrop_path": v.get("backdrops", ["%s/images/movie/%d.jpg" % (base, v["id"])])},
            "movie_data": {"stream_id": v["id"], "name": v["name"], "container_extension": "mp4",
                           "category_id": v["category_id"], "added": str(DATA["added"])}}


def login_info(user, now):
    return {"user_info": {"username": user["username"], "password": user["password"], "message": "",
                          "auth": 1, "status": user["status"],
                          "exp_date": str(int(now) + user["exp_days"] * DAY), "is_trial": "0",
                          "active_cons": "0", "created_at": str(int(now) - user["created_days_ago"] * DAY),
                          "max_connections": str(user.get("max_connections", 1)),
                          "allowed_output_formats": ["m3u8", "ts"]},
            "server_info": {"url": "127.0.0.1", "port": str(PORT), "https_port": "",
                            "server_protocol": "http", "rtmp_port": "", "timezone": "America/Sao_Paulo",
                            "timestamp_now": int(now), "time_now": fmt(now)}}


def player_api(q, user, now, base):
    action = q.get("action", "")
    makers = {"live": live_item, "vod": vod_item, "series": lambda n, s: series_item(n, s, base)}
    if not action:
        return login_info(user, now)
    m = re.fullmatch(r"get_(live|vod|series)_categories", action)
    if m:
        return [{"category_id": c["id"], "category_name": c["name"], "parent_id": 0}
                for c in DATA["categories"][m.group(1)]]
    m = re.fullmatch(r"get_(live|vod)_streams|get_(series)", action)
    if m:
        kind = m.group(1) or m.group(2)
        items = [i for i in DATA[kind] if not q.get("category_id") or i["category_id"] == q["category_id"]]
        return [makers[kind](n, i) for n, i in enumerate(items, 1)]
    handlers = {"get_series_info": lambda: series_info(q, base), "get_vod_info": lambda: vod_info(q, base),
                "get_short_epg": lambda: short_epg(q, now), "get_simple_data_table": lambda: day_table(q, now)}
    return handlers[action]() if action in handlers else None


def m3u(user, base):
    u, p = user["username"], user["password"]
    out = ['#EXTM3U url-tvg="%s/xmltv.php?username=%s&password=%s"' % (base, u, p)]

    def add(tvg_id, name, group, url):
        out.append('#EXTINF:-1 tvg-id="%s" tvg-name="%s" tvg-logo="" group-title="%s",%s'
                   % (tvg_id, name, group, name))
        out.append(url)
    for ch in DATA["live"]:
        add(ch["epg_id"], ch["name"], category_name("live", ch["category_id"]),
            "%s/live/%s/%s/%d.ts" % (base, u, p, ch["id"]))
    for v in DATA["vod"]:
        add("", v["name"], category_name("vod", v["category_id"]), "%s/movie/%s/%s/%d.mp4" % (base, u, p, v["id"]))
    for s in DATA["series"]:
        for season_no, ep_no, ep in episodes(s):
            add("", "%s S%02dE%02d" % (s["name"], season_no, ep_no), category_name("series", s["category_id"]),
                "%s/series/%s/%s/%d.mp4" % (base, u, p, ep["id"]))
    return "\n".join(out) + "\n"


def media_ok(parts):
    """parts: path segments. Returns (user, id, ext, kind) for a valid media request, else None."""
    kind = parts[0] if parts[0] in ("live", "movie", "series", "timeshift") else "short"
    rest = parts if kind == "short" else parts[1:]
    if kind == "timeshift":
        # rest[3] is the programme's start in the panel's clock; a start still to come has no archive.
        try:
            start = datetime.strptime(rest[3], "%Y-%m-%d:%H-%M").replace(tzinfo=LOCAL).timestamp()
        except (IndexError, ValueError):
            return None
        if len(rest) != 5 or not rest[2].isdigit() or start > time.time():
            return None
        rest = rest[:2] + rest[4:]
    if len(rest) != 3:
        return None
    user = auth(rest[0], rest[1])
    item_id, _, ext = rest[2].partition(".")
    if not user or (kind in ("movie", "series") and not ext):
        return None
    if kind == "series":
        known = {str(ep["id"]) for s in DATA["series"] for _, _, ep in episodes(s)}
    else:
        known = {str(i["id"]) for i in DATA["vod" if kind == "movie" else "live"]}
    return (user, item_id, ext, kind) if item_id in known else None


def auth(username, password):
    user = next((u for u in DATA["users"] if u["username"] == username), None)
    return user if user and user["password"] == password else None


def speedtest(name, base):
    """Speed test: the server list (the client's position, each server under speedtest/<id>/),
    download files random<N>x<N>.jpg of N*N bytes, and upload.php, a sink (the body is read and dropped)."""
    st = DATA["speedtest"]
    if name == "speedtest-servers.php":
        rows = ['<server url="%s/speedtest/%d/upload.php" lat="%s" lon="%s" name=%s country=%s cc=%s sponsor=%s id="%d" host="127.0.0.1"/>'
                % (base, s["id"], s["lat"], s["lon"], quoteattr(s["name"]), quoteattr(s["country"]), quoteattr(s["cc"]),
                   quoteattr(s["sponsor"]), s["id"]) for s in st["servers"]]
        return 200, "\n".join(['<settings>', '<client ip="127.0.0.1" lat="%s" lon="%s"/>' % (st["client"]["lat"], st["client"]["lon"]),
                                '<servers>'] + rows + ['</servers>', '</settings>']) + "\n", "application/xml"
    m = re.fullmatch(r"random(\d+)x\1\.jpg", name)
    if m:
        return 200, bytes(int(m.group(1)) ** 2), "image/jpeg"
    return (200, b"", "text/plain") if name == "upload.php" else (404, b"", "text/plain")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def send(self, code, body=b"", ctype="application/json", head=False):
        if isinstance(body, str):
            body = body.encode("utf-8")
        self.send_response(code)
        if body or code == 200:
            self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if not head:
            self.wfile.write(body)

    def answer(self, head=False):
        url = urlsplit(self.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        length = int(self.headers.get("Content-Length") or 0)
        if length:  # a form body on POST is merged with the query string
            body = self.rfile.read(length).decode("utf-8", "replace")
            for k, v in parse_qs(body, keep_blank_values=True).items():
                q.setdefault(k, v[0])
        base = "http://" + (self.headers.get("Host") or "127.0.0.1:%d" % PORT)
        now = time.time()
        parts = [unquote(s) for s in url.path.strip("/").split("/")]
        user = auth(q.get("username", ""), q.get("password", ""))
        path = "/".join(parts)
        if path == "player_api.php":
            result = player_api(q, user, now, base) if user else {"user_info": {"auth": 0}}
            if result is None:
                return self.send(404, head=head)
            return self.send(200, json.dumps(result), head=head)
        if parts[0] == "speedtest" and len(parts) > 1:
            return self.send(*speedtest(parts[-1], base), head=head)
        if path == "xmltv.php":
            if not user:
                return self.send(401, head=head)
            return self.send(200, xmltv(now), "application/xml", head)
        if path == "get.php":
            if not user:
                return self.send(401, head=head)
            return self.send(200, m3u(user, base), "audio/x-mpegurl", head)
        found = media_ok(parts) if parts and parts[0] else None
        if not found:
            return self.send(404, head=head)
        return self.send(200, MEDIA, "audio/mpeg", head)

    def do_GET(self):
        self.answer()

    def do_POST(self):
        self.answer()

    def do_HEAD(self):
        self.answer(head=True)

    def log_message(self, fmt_, *args):
        sys.stderr.write("panel-stub: %s %s\n" % (self.address_string(), fmt_ % args))


def main():
    global PORT
    if len(sys.argv) != 2 or not sys.argv[1].isdigit():
        sys.exit("usage: python3 stubs/panel.py PORT")
    PORT = int(sys.argv[1])
    server = ThreadingHTTPServer(("127.0.0.1", PORT), Handler)
    server.daemon_threads = True

    def stop(signum, frame):
        # shutdown() blocks until serve_forever() returns, so call it from another thread
        threading.Thread(target=server.shutdown).start()
    signal.signal(signal.SIGTERM, stop)
    signal.signal(signal.SIGINT, stop)
    print("panel-stub listening on http://127.0.0.1:%d" % PORT, flush=True)
    server.serve_forever()
    server.server_close()


if __name__ == "__main__":
    main()
