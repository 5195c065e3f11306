#!/usr/bin/env python3
"""Working replacement for the app's API server (the calls in retrofit/ApiInterface.kt), which
can't be had here.

Serves the wallpapers and categories of a JSON data file, and the image and PDF files beside it:
    python3 stubs/api_server.py DATA_FILE [PORT]      (PORT defaults to 8089, as pom.xml's api.url)
Data file: {"categories": [{"cate_id", "cate_name", "cate_image", "is_new", "pdf"}],
            "wallpapers": [{"w_id" (a number as text), "cate_id", "image", "image_name", "is_new", "likes"}]}
cate_image, image and pdf name files beside the data file ("" for none) and are answered as this
server's URLs. Recent lists the highest w_id first, popular the most liked first, a category its own
wallpapers; pages hold PAGE_SIZE wallpapers. Likes, deletes and device tokens live in memory.
"""
import json
import mimetypes
import os
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote

PAGE_SIZE = 50


class Store:
    def __init__(self, path):
        self.dir = os.path.dirname(os.path.abspath(path))
        with open(path, encoding="utf-8") as f:
            data = json.load(f)
        self.categories = data["categories"]
        self.wallpapers = data["wallpapers"]
        self.tokens = {}
        self.lock = threading.Lock()

    def category(self, cate_id):
        return next((c for c in self.categories if c["cate_id"] == cate_id), None)


class Handler(BaseHTTPRequestHandler):
    store = None

    def url(self, name):
        return "http://%s/files/%s" % (self.headers["Host"], name) if name else ""

    def category_json(self, c):
        return dict(c, cate_image=self.url(c["cate_image"]), pdf=self.url(c["pdf"]))

    def wallpaper_json(self, w):
        c = self.store.category(w["cate_id"]) or {"cate_name": "", "pdf": ""}
        return {"w_id": w["w_id"], "image": self.url(w["image"]), "cate_name": c["cate_name"],
                "image_name": w["image_name"], "is_new": w["is_new"], "pdf": self.url(c["pdf"]),
                "cate_id": w["cate_id"]}

    def page(self, wallpapers, form):
        page = int(form.get("pagi_perameter", "0") or 0)
        chunk = wallpapers[page * PAGE_SIZE:(page + 1) * PAGE_SIZE]
        more = len(wallpapers) > (page + 1) * PAGE_SIZE
        return {"data": [self.wallpaper_json(w) for w in chunk], "pagi_return": str(page + 1),
                "has_record": "Yes" if more else "No", "pdf": ""}

    def answer(self, status, body, content_type="application/json"):
        data = body if isinstance(body, bytes) else json.dumps(body).encode("utf-8")
        self.send_response(status)
        self.send_header("Content-Type", content_type)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        path = unquote(self.path.split("?")[0])
        if path == "/get_category_list_HAS":
            return self.answer(200, [self.category_json(c) for c in self.store.categories])
        if path.startswith("/files/"):
            file = os.path.realpath(os.path.join(self.store.dir, path[len("/files/"):]))
            if file.startswith(self.store.dir + os.sep) and os.path.isfile(file):
                with open(file, "rb") as f:
                    return self.answer(200, f.read(), mimetypes.guess_type(file)[0] or "application/octet-stream")
        self.answer(404, {"status_code": "404", "msg": "not found"})

    def do_POST(self):
        length = int(self.headers.get("Content-Length") or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        s = self.store
        with s.lock:
            newest = sorted(s.wallpapers, key=lambda w: -int(w["w_id"]))
            if self.path == "/get_recent_wallpapers_HAS":
                return self.answer(200, self.page(newest, form))
            if self.path == "/get_popular_wallpapers_HAS":
                return self.answer(200, self.page(sorted(newest, key=lambda w: -w.get("likes", 0)), form))
            if self.path == "/get_wallpapers_by_cate_id_HAS":
                return self.answer(200, self.page([w for w in newest if w["cate_id"] == form.get("cate_id")], form))
            if self.path == "/set_wallpapers_view_like_HAS":
                ids = [i.strip() for i in form.get("Likes", "").split(",") if i.strip()]
                for w in s.wallpapers:
                    w["likes"] = w.get("likes", 0) + ids.count(w["w_id"])
                return self.answer(200, {"code": 200, "msg": "%d likes counted" % len(ids)})
            if self.path == "/delete_image":
                kept = [w for w in s.wallpapers if w["w_id"] != form.get("w_id")]
                found = len(kept) < len(s.wallpapers)
                s.wallpapers = kept
                return self.answer(200 if found else 404, {"status_code": "200" if found else "404",
                                                           "msg": "deleted" if found else "no such wallpaper"})
            if self.path == "/setDeviceToken_HAS":
                device, token = form.get("Device_Id", ""), form.get("Token_Id", "")
                updated = device in s.tokens
                s.tokens[device] = token
                return self.answer(200, {"Token_Id": token, "Device_Id": device, "IsUpdate": "1" if updated else "0"})
        self.answer(404, {"status_code": "404", "msg": "not found"})

    def log_message(self, fmt, *args):
        sys.stderr.write("api_server: %s\n" % (fmt % args))


def main():
    if len(sys.argv) < 2:
        sys.exit("usage: api_server.py DATA_FILE [PORT]")
    Handler.store = Store(sys.argv[1])
    port = int(sys.argv[2]) if len(sys.argv) > 2 else 8089
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    print("api_server: serving %s on http://127.0.0.1:%d/" % (sys.argv[1], port), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
