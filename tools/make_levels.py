#!/usr/bin/env python3
"""Writes the level maps src/main/assets/tmx/level1.tmx .. level80.tmx (format: README.md)."""
import os

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'tmx')
WIDTH = 64  # tiles; the map is 22 rows of 32 px


# Enemies and hazards: "type col row [name]" each (README, Level maps). Ground tops row 19; pits 20-22 (and 36-38).
ENEMIES = {
    2: 'snail 13 17, crab 19 17', 3: 'beetle 14 17, bird 34 13, cactus 42 20.3',
    4: 'bee 34 3, egg 24 2, saw 42 17', 5: 'fallingblock 14 8, chain 34 16, frog 42 17',
    6: 'spider 14 17, turtle 34 17, fireball 21 21', 7: 'golem 34 17.4, vbird 14 15, flyingfish 21 21',
    8: 'octopus 37 20, seabomb 14 15, seafish 66 15', 21: 'crab 14 17, chain 34 16, frog 42 17',
    22: 'turtle 14 17, bee 34 3, fireball 37 21', 23: 'spider 14 17 white, hedgehog 34 17, saw 42 17',
    25: 'golem 34 17.4, beetle 42 17, vbird 14 15', 41: 'snail 14 17, bird 34 13, cactus 42 20.3',
    42: 'fallingblock 14 8, saw 34 17, egg 42 2', 43: 'flyingfish 21 21, seabomb 34 15, beetle 14 17',
    44: 'octopus 37 20, crab 14 17, turtle 34 17', 45: 'cactus 14 20.3, egg 34 2, bee 42 3',
    61: 'chain 14 16 random, fireball 21 21, vbird 34 15', 62: 'turtle 14 17, crab 34 17, chain 42 16 2',
    63: 'golem 34 17.4, spider 14 17 white, frog 42 17',
    65: 'fireball 21 21, beetle 14 17, hedgehog 34 17, fallingblock 42 8',
}


def obj(kind, col, row, w=1, h=1, name=''):
    named = f' name="{name}"' if name else ''
    return f'  <object{named} type="{kind}" x="{int(col * 32)}" y="{int(row * 32)}" width="{w * 32}" height="{h * 32}"/>'


def enemies(n):
    return [obj(k, float(c), float(r), 1, 1, *name) for k, c, r, *name in
            (e.split() for e in ENEMIES.get(n, '').split(',') if e.strip())]


def level(n):
    pits = [20] if n % 2 else [20, 36]
    ground, start = [], 0
    for p in pits + [WIDTH]:
        ground.append(f'  <object x="{start * 32}" y="608" width="{(p - start) * 32}" height="96"/>')
        start = p + 3
    things = [obj('player', 4, 16), obj('checkpoint', 30, 18), obj('end', WIDTH, 0, 0, 0)]
    things += [obj('coin', c, 15) for c in (10, 11, 12, 26, 27)]
    things += enemies(n)
    things.append(f'  <object type="flag" x="{(WIDTH - 18) * 32}" y="608" width="32" height="0"/>')
    return ('<?xml version="1.0" encoding="UTF-8"?>\n'
            f'<map version="1.0" orientation="orthogonal" width="{WIDTH}" height="22" tilewidth="32" tileheight="32">\n'
            ' <objectgroup name="ground">\n' + '\n'.join(ground) + '\n </objectgroup>\n'
            ' <objectgroup name="objects">\n' + '\n'.join(things) + '\n </objectgroup>\n</map>\n')


os.makedirs(OUT, exist_ok=True)
for n in range(1, 81):
    with open(os.path.join(OUT, f'level{n}.tmx'), 'w') as f:
        f.write(level(n))
