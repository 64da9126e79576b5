#!/usr/bin/env python3
"""Writes the level maps src/main/assets/tmx/level1.tmx .. level80.tmx (format: README.md)."""
import os

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'tmx')
WIDTH = 64  # tiles; the map is 22 rows of 32 px


def obj(kind, col, row, w=1, h=1):
    return f'  <object type="{kind}" x="{col * 32}" y="{row * 32}" width="{w * 32}" height="{h * 32}"/>'


def level(n):
    pits = [20] if n % 2 else [20, 36]
    ground, start = [], 0
    for p in pits + [WIDTH]:
        ground.append(f'  <object x="{start * 32}" y="608" width="{(p - start) * 32}" height="96"/>')
        start = p + 3
    things = [obj('player', 4, 16), obj('checkpoint', 30, 18), obj('end', WIDTH, 0, 0, 0)]
    things += [obj('coin', c, 15) for c in (10, 11, 12, 26, 27)]
    things.append(f'  <object type="flag" x="{(WIDTH - 18) * 32}" y="608" width="32" height="0"/>')
    if n % 10 == 0:  # castle: no second pit, a one-tile step and the boss (type n / 10) before the flag
        ground += ['  <object x="1152" y="608" width="96" height="96"/>', '  <object x="896" y="576" width="32" height="32"/>']
        things.append(obj('boss', 40, {50: 13, 60: 4}.get(n, 15), 4, 4))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n'
            f'<map version="1.0" orientation="orthogonal" width="{WIDTH}" height="22" tilewidth="32" tileheight="32">\n'
            ' <objectgroup name="ground">\n' + '\n'.join(ground) + '\n </objectgroup>\n'
            ' <objectgroup name="objects">\n' + '\n'.join(things) + '\n </objectgroup>\n</map>\n')


os.makedirs(OUT, exist_ok=True)
for n in range(1, 81):
    with open(os.path.join(OUT, f'level{n}.tmx'), 'w') as f:
        f.write(level(n))
