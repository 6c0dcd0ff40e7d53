#!/usr/bin/env python3
"""Draws the point-of-impact picker images into src/main/res/drawable-nodpi (plain PNGs, no
external libraries). The car is seen from above, front up; the 12 impact areas are clock sectors
around its centre (12 = front, 3 = passenger side, 6 = rear, 9 = driver side).
 - bg_impact_selection_mech: hotspot mask, each sector filled with the exact colour
   VehicleDamageAreaFragment maps to that area (IMPACT1..IMPACT12).
 - poi_enabled / poi_disabled: the picker's base picture (car outline and sector lines).
 - poi_highlight_N, poi_N: sector N highlighted, transparent elsewhere (overlay on the base).
Usage: poi_images.py <res dir>"""
import math, os, struct, sys, zlib

W, H = 240, 360
CX, CY = W / 2, H / 2
CAR = (CX - 50, CY - 110, CX + 50, CY + 110)  # left, top, right, bottom
COLORS = ["#d06600", "#e7d600", "#4bd000", "#008b19", "#00e7bb", "#0097d0",
          "#1e00d0", "#7f00ff", "#49008b", "#ff17ce", "#e7004a", "#ae0f00"]


def rgba(hex_color, alpha=255):
    h = hex_color.lstrip("#")
    return (int(h[0:2], 16), int(h[2:4], 16), int(h[4:6], 16), alpha)


def sector(x, y):
    """Clock position 1..12 of a pixel."""
    angle = math.degrees(math.atan2(x + 0.5 - CX, -(y + 0.5 - CY))) % 360
    pos = int(round(angle / 30.0)) % 12
    return 12 if pos == 0 else pos


def in_car(x, y):
    l, t, r, b = CAR
    return l <= x < r and t <= y < b


def on_car_edge(x, y):
    l, t, r, b = CAR
    return in_car(x, y) and (x < l + 3 or x >= r - 3 or y < t + 3 or y >= b - 3)


def on_sector_line(x, y):
    angle = math.degrees(math.atan2(x + 0.5 - CX, -(y + 0.5 - CY))) % 360
    dist = math.hypot(x + 0.5 - CX, y + 0.5 - CY)
    return dist > 40 and abs((angle % 30) - 15) * math.radians(1) * dist < 0.8


def write_png(path, pixel):
    raw = bytearray()
    for y in range(H):
        raw.append(0)
        for x in range(W):
            raw.extend(pixel(x, y))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)

    png = b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", W, H, 8, 6, 0, 0, 0)) \
        + chunk(b"IDAT", zlib.compress(bytes(raw), 9)) + chunk(b"IEND", b"")
    with open(path, "wb") as f:
        f.write(png)


def base(line, car, background):
    def pixel(x, y):
        if on_car_edge(x, y):
            return car
        if in_car(x, y):
            return background
        if on_sector_line(x, y):
            return line
        return background
    return pixel


def main(res):
    out = os.path.join(res, "drawable-nodpi")
    os.makedirs(out, exist_ok=True)
    write_png(os.path.join(out, "bg_impact_selection_mech.png"), lambda x, y: rgba(COLORS[sector(x, y) - 1]))
    write_png(os.path.join(out, "poi_enabled.png"), base(rgba("#90a4ae"), rgba("#37474f"), rgba("#ffffff")))
    write_png(os.path.join(out, "poi_disabled.png"), base(rgba("#e0e0e0"), rgba("#b0bec5"), rgba("#f5f5f5")))
    clear = (0, 0, 0, 0)
    for n in range(1, 13):
        def highlight(x, y, n=n, alpha=140):
            return rgba("#ff6f00", alpha) if sector(x, y) == n and not in_car(x, y) else clear
        write_png(os.path.join(out, "poi_highlight_%d.png" % n), highlight)
        write_png(os.path.join(out, "poi_%d.png" % n), lambda x, y, h=highlight: h(x, y, alpha=255))


if __name__ == "__main__":
    main(sys.argv[1])
