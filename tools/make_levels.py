#!/usr/bin/env python3
"""Writes the level maps src/main/assets/tmx/level1.tmx .. level80.tmx (format: README.md)."""
import os

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'tmx')
WIDTH = 64  # tiles; the map is 22 rows of 32 px


def obj(kind, col, row, w=1, h=1):
    return f'  <object type="{kind}" x="{col * 32}" y="{row * 32}" width="{w * 32}" height="{h * 32}"/>'


# Blocks in row 15: per level, groups (first column, words); a word is a bonus block's content,
# "destroy" a destroyable block, "-" nothing. HIDDEN: a hidden bonus block's content at column 24;
# STAND: stand-destroyable blocks bridging the pit at columns 20-22, one row above the ground.
BLOCKS = {2: [(6, 'flower star diamond bullets'), (13, 'coin destroy mushroom destroy coin')],
          3: [(13, 'flower bullets star - destroy destroy')], 22: [(13, 'jumpshoes destroy runshoes coin')],
          43: [(13, 'coin diamond flower destroy destroy')], 64: [(13, 'mushroom star destroy coin')]}
HIDDEN = {2: 'coin', 3: 'diamond', 22: 'mushroom', 64: 'coin'}
STAND = (2, 3, 43, 64)


def blocks(n):
    out = []
    for col, words in BLOCKS.get(n, []):
        for i, w in enumerate(words.split()):
            if w != '-':
                kind, name = ('destroyblock', '') if w == 'destroy' else ('bonusblock', f' name="{w}"')
                out.append(f'  <object type="{kind}"{name} x="{(col + i) * 32}" y="480" width="32" height="32"/>')
    if n in HIDDEN:
        out.append(f'  <object type="hiddenblock" name="{HIDDEN[n]}" x="768" y="480" width="32" height="32"/>')
    if n in STAND:
        out += [f'  <object type="standblock" x="{c * 32}" y="576" width="32" height="32"/>' for c in (20, 21, 22)]
    return out


def level(n):
    pits = [20] if n % 2 else [20, 36]
    ground, start = [], 0
    for p in pits + [WIDTH]:
        ground.append(f'  <object x="{start * 32}" y="608" width="{(p - start) * 32}" height="96"/>')
        start = p + 3
    things = [obj('player', 4, 16), obj('checkpoint', 30, 18), obj('end', WIDTH, 0, 0, 0)]
    things += [obj('coin', c, 15) for c in (10, 11, 12, 26, 27)] + blocks(n)
    things.append(f'  <object type="flag" x="{(WIDTH - 18) * 32}" y="608" width="32" height="0"/>')
    return ('<?xml version="1.0" encoding="UTF-8"?>\n'
            f'<map version="1.0" orientation="orthogonal" width="{WIDTH}" height="22" tilewidth="32" tileheight="32">\n'
            ' <objectgroup name="ground">\n' + '\n'.join(ground) + '\n </objectgroup>\n'
            ' <objectgroup name="objects">\n' + '\n'.join(things) + '\n </objectgroup>\n</map>\n')


os.makedirs(OUT, exist_ok=True)
for n in range(1, 81):
    with open(os.path.join(OUT, f'level{n}.tmx'), 'w') as f:
        f.write(level(n))
