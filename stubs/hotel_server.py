#!/usr/bin/env python3
"""Stand-in for the hotel's server, which cannot be had here: serves the /app_api/ calls that the
app makes, over HTTPS on 127.0.0.1, from the businesses in stubs/data.json. State lives in memory
for the run.

    python3 stubs/hotel_server.py [port]        (8443 by default)
"""
import copy
import datetime
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "data.json")) as f:
    BUSINESSES = json.load(f)
LOCK = threading.Lock()


class Business:
    def __init__(self, data):
        self.__dict__.update(copy.deepcopy(data))
        self.orders = {}  # invoice no -> {"table", "items": {name: {"qty", "rate"}}}
        self.next_order = 1

    def open_order(self, table):
        return next((no for no, o in self.orders.items() if o["table"] == table), None)

    def order_text(self, no):
        items = self.orders[no]["items"]
        return ", ".join("%s x%d @ %s = %s" % (n, i["qty"], i["rate"], i["qty"] * i["rate"])
                         for n, i in items.items())

    def booking(self, inv):
        return next((b for b in self.bookings if str(b["inv_no"]) == str(inv)), None)

    def held(self, start, end, skip=None):
        """Rooms held by bookings that overlap [start, end)."""
        rooms = set()
        for b in self.bookings:
            if b is not skip and day(b["checkin_date"]) < end and start < day(b["checkout_date"]):
                rooms.update(b["rooms"])
        return rooms

    def free_rooms(self, start, end, skip=None):
        held = self.held(start, end, skip)
        return [r for r in sorted(self.rooms) if r not in held]

    def current_booking(self, room):
        today = datetime.date.today()
        return next((b for b in self.bookings if room in b["rooms"]
                     and day(b["checkin_date"]) <= today < day(b["checkout_date"])), None)


STATE = {name: Business(data) for name, data in BUSINESSES.items()}


def day(text):
    return datetime.date.fromisoformat(text)


def number(value):
    try:
        return int(float(str(value)))
    except ValueError:
        return 0


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.handle_call(None)

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        if self.headers.get("Content-Type", "").startswith("application/x-www-form-urlencoded"):
            raw = parse_qs(raw).get("data", ["{}"])[0]
        try:
            body = json.loads(raw) if raw else {}
        except ValueError:
            return self.reply(400, {"error": "body is not JSON"})
        self.handle_call(body)

    def handle_call(self, body):
        url = urlparse(self.path)
        parts = [unquote(p) for p in url.path.split("/") if p]
        if len(parts) < 2 or parts[0] != "app_api":
            return self.reply(404, {"error": "unknown path"})
        db = parse_qs(url.query).get("selected_db", [None])[0] or (body or {}).get("db_name")
        biz = STATE.get(db)
        call = getattr(self, "call_" + parts[1].replace("-", "_"), None)
        if biz is None or call is None:
            return self.reply(404, {"error": "unknown business or call"})
        with LOCK:
            call(biz, parts[2:], body or {})

    def reply(self, code, payload, kind="application/json"):
        data = payload if isinstance(payload, bytes) else json.dumps(payload).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def call_get_saleman(self, biz, args, body):
        self.reply(200, {"saleman_rec": [{user: rec} for user, rec in biz.staff.items()],
                         "access": biz.access})

    def call_get_products(self, biz, args, body):
        self.reply(200, {"prod_rec": [{key: rec} for key, rec in biz.products.items()]})

    def call_pending_sale(self, biz, args, body):
        data = body.get("data", {})
        table = data.get("table", "")
        if table not in biz.tables:
            return self.reply(400, {"error": "unknown table"})
        no = biz.open_order(table)
        if no is None:
            no = str(biz.next_order)
            biz.next_order += 1
            biz.orders[no] = {"table": table, "items": {}}
        items = biz.orders[no]["items"]
        for group in data.get("items", []):
            for name, item in group.items():
                line = items.setdefault(name, {"qty": 0, "rate": item["rate"]})
                line["qty"] += int(item["qty"])
                line["rate"] = item["rate"]
        self.reply(200, {"success": True, "message": no})

    def call_get_tables(self, biz, args, body):
        self.reply(200, {"table_record": {t: int(biz.open_order(t) is not None) for t in biz.tables}})

    def call_get_table_rec(self, biz, args, body):
        no = biz.open_order(args[0]) if args else None
        if no is None:
            return self.reply(404, {"error": "no open order on this table"})
        self.reply(200, {"table_record": "Invoice %s: %s" % (no, biz.order_text(no))})

    def call_pending_sale_service(self, biz, args, body):
        for entry in body.get("data", {}).get("pending_service", []):
            if entry.get("inv_status") == 1:
                biz.orders.pop(str(entry.get("invoice_no")), None)
        self.reply(200, {"pending_service": [
            {"invoice_no": no, "descp": o["table"], "descp_full": biz.order_text(no)}
            for no, o in biz.orders.items()]})

    def call_get_room_with_name(self, biz, args, body):
        booking = biz.current_booking(args[0]) if args else None
        if booking is None:
            return self.reply(404, {"error": "no booking in this room"})
        self.reply(200, {"room_record": {"name": booking["name"], "no_of_persons": booking["adults"],
                                         "invoice": booking["inv_no"]}})

    def call_get_rooms(self, biz, args, body):
        record = {}
        for room, info in biz.rooms.items():
            booking = biz.current_booking(room)
            record[room] = {"status": "1" if booking else "0",
                            "inv": str(booking["inv_no"]) if booking else "", "descp": info["descp"]}
        self.reply(200, {"rooms_record": record})

    def call_rest_room_service(self, biz, args, body):
        name = body.get("data", {}).get("dirty_rooms_name", "")
        room = biz.rooms.get(name.rstrip("|"))
        if room is None:
            return self.reply(404, {"success": False, "message": "unknown room"})
        room["descp"] = "2" if name.endswith("|") else "0"
        self.reply(200, {"success": True})

    def call_get_available_rooms(self, biz, args, body):
        try:
            start, end = (day(d) for d in args[0].split("__"))
        except (IndexError, ValueError):
            return self.reply(400, {"error": "dates must be yyyy-MM-dd__yyyy-MM-dd"})
        free = biz.free_rooms(start, end)
        self.reply(200, {"room_record": {c: sum(biz.rooms[r]["category"] == c for r in free)
                                         for c in biz.categories},
                         "cat_with_rat": biz.categories})

    def call_bookings_info(self, biz, args, body):
        info = body.get("data", {}).get("bookings_info", {})
        old = biz.booking(info.get("inv_no")) if str(info.get("inv_no", "")).strip() else None
        try:
            start, end = day(info["checkin_date"]), day(info["checkout_date"])
            if old is None and str(info.get("inv_no", "")).strip():
                raise ValueError("unknown invoice")
            if end <= start:
                raise ValueError("check-out must follow check-in")
            rooms = self.assign(biz, info.get("rooms_categories", ""), start, end, old)
        except (KeyError, ValueError) as e:
            return self.reply(200, {"success": False, "message": str(e)})
        booking = old if old is not None else {"inv_no": max([b["inv_no"] for b in biz.bookings] + [1000]) + 1}
        booking.update({k: str(info.get(k, "")) for k in
                        ("name", "contact", "address", "cnic", "adults", "kids", "booking_type",
                         "checkin_date", "checkout_date")})
        booking.update({k: number(info.get(k, 0)) for k in ("cash", "online", "card", "total_amount")})
        booking["rooms"] = rooms
        if old is None:
            biz.bookings.append(booking)
        self.reply(200, {"success": True, "message": str(booking["inv_no"])})

    @staticmethod
    def assign(biz, categories, start, end, old):
        """Free rooms for "2.0*Deluxe|1.0*Standard|"; an update without categories keeps its rooms."""
        wanted = [p.split("*", 1) for p in categories.split("|") if p.strip()]
        if not wanted:
            if old is None:
                raise ValueError("no rooms asked for")
            if set(old["rooms"]) & biz.held(start, end, old):
                raise ValueError("rooms are taken over those dates")
            return old["rooms"]
        free = biz.free_rooms(start, end, old)
        rooms = []
        for count, category in wanted:
            matching = [r for r in free if biz.rooms[r]["category"] == category]
            need = round(float(count))
            if need > len(matching):
                raise ValueError("only %d %s rooms free" % (len(matching), category))
            rooms += matching[:need]
        return rooms

    def call_generate_pdf(self, biz, args, body):
        booking = biz.booking(args[0]) if args else None
        if booking is None:
            return self.reply(404, {"error": "no such booking"})
        lines = ["Invoice %s" % booking["inv_no"], "Guest: %s (%s)" % (booking["name"], booking["contact"]),
                 "Stay: %s to %s" % (booking["checkin_date"], booking["checkout_date"]),
                 "Rooms: %s" % ", ".join(booking["rooms"]), "Total: %s" % booking["total_amount"],
                 "Paid: %s" % (booking["cash"] + booking["online"] + booking["card"])]
        self.reply(200, pdf(lines), "application/pdf")

    def call_get_bookings_info_with_inv(self, biz, args, body):
        booking = biz.booking(args[0]) if args else None
        if booking is None:
            return self.reply(404, {"error": "no such booking"})
        self.reply(200, {"bookings_info": booking})


def pdf(lines):
    """A one-page PDF that shows the lines in Helvetica."""
    text = "BT /F1 14 Tf 72 760 Td 18 TL " + " ".join(
        "(%s) '" % l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)") for l in lines) + " ET"
    objects = ["<< /Type /Catalog /Pages 2 0 R >>",
               "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
               "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Resources << /Font << /F1 4 0 R >> >>"
               " /Contents 5 0 R >>",
               "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
               "<< /Length %d >>\nstream\n%s\nendstream" % (len(text.encode("latin-1", "replace")), text)]
    out = b"%PDF-1.4\n"
    offsets = []
    for i, obj in enumerate(objects, 1):
        offsets.append(len(out))
        out += ("%d 0 obj\n%s\nendobj\n" % (i, obj)).encode("latin-1", "replace")
    xref = len(out)
    out += ("xref\n0 %d\n0000000000 65535 f \n" % (len(objects) + 1)).encode()
    out += b"".join(b"%010d 00000 n \n" % o for o in offsets)
    out += ("trailer\n<< /Size %d /Root 1 0 R >>\nstartxref\n%d\n%%%%EOF\n" % (len(objects) + 1, xref)).encode()
    return out


def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8443
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(HERE, "localhost.pem"))
    server.socket = context.wrap_socket(server.socket, server_side=True)
    print("hotel stand-in on https://127.0.0.1:%d, businesses: %s" % (port, ", ".join(STATE)), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
