#!/usr/bin/env python3
"""Plain stand-in for the app's business backend (the real server can't be had here).

Serves HTTP on 127.0.0.1 (port from the first argument, default 8765). Every request is logged
(method, path, body) to standard error. The answer is the JSON file under data/ named by the
request's path (query left out, ".json" added), e.g. GET /authority/user/me -> data/authority/user/me.json;
when there is none, a bare success envelope {"code":0,"msg":"success"}.
"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import urlsplit, unquote

DATA = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data")
SUCCESS = {"code": 0, "msg": "success"}


class Handler(BaseHTTPRequestHandler):
    def answer(self):
        length = int(self.headers.get("Content-Length") or 0)
        body = self.rfile.read(length).decode("utf-8", "replace") if length else ""
        path = unquote(urlsplit(self.path).path)
        sys.stderr.write("%s %s %s\n" % (self.command, self.path, body))
        file = os.path.normpath(os.path.join(DATA, path.strip("/") + ".json"))
        if file.startswith(DATA + os.sep) and os.path.isfile(file):
            with open(file, "rb") as f:
                payload = f.read()
        else:
            payload = json.dumps(SUCCESS).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(payload)))
        self.end_headers()
        self.wfile.write(payload)

    do_GET = do_POST = do_PUT = do_DELETE = answer

    def log_message(self, fmt, *args):
        pass


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8765
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
