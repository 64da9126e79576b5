#!/usr/bin/env python3
"""Writes the level maps src/main/assets/tmx/level1.tmx .. level80.tmx (format: README.md)."""
import os

OUT = os.path.join(os.path.dirname(__file__), '..', 'src', 'main', 'assets', 'tmx')
WIDTH = 64  # tiles; the map is 22 rows of 32 px


def obj(kind, col, row, w=1, h=1, name='', **props):
    n = f' name="{name}"' if name else ''
    p = ''.join(f'<property name="{k}" value="{v}"/>' for k, v in props.items())
    return (f'  <object type="{kind}"{n} x="{col * 32:g}" y="{row * 32:g}" width="{w * 32}" height="{h * 32}"'
            + (f'><properties>{p}</properties></object>' if p else '/>'))


def box(col, row, w, h):
    return f'  <object x="{col * 32}" y="{row * 32}" width="{w * 32}" height="{h * 32}"/>'


def slope(col, row, w, h, v):
    """A ground slope over the box's rectangle: v 1 ascends to the right, -1 descends."""
    return box(col, row, w, h)[:-2] + f'><properties><property name="slope" value="{v}"/></properties></object>'


def bonus(kind):
    """A bonus area right of the main edge (64 tiles), with the way in and out: pipes or the balloon."""
    if kind == 'clouds':
        things = [obj('baloon', 8, 16.75), obj('bonus', 70, 8, name=kind), obj('clouds_end', 97, 10)]
        things += [obj('cloud', c, 14, 4, 2) for c in range(68, 100, 4)]
        things += [obj('coin', c, 12) for c in range(74, 96, 3)]
        return [], things + [obj('exit', 42, 17, 2, 2)]
    ground = [box(64, 19, 42, 3), box(66, 0, 1, 19)]
    things = [obj('pipe', 8, 17, 2, 2), obj('exit', 42, 17, 2, 2), obj('bonus', 72, 4, name=kind),
              obj('pipe', 100, 17, 2, 2)] + [obj('coin', c, 16 if kind == 'underground' else 12) for c in range(76, 92, 2)]
    return ground, things


# Blocks in row 15: per level, groups (first column, words); a word is a bonus block's content,
# "destroy" a destroyable block, "-" nothing. HIDDEN: a hidden bonus block's content at column 24;
# STAND: stand-destroyable blocks bridging the pit at columns 20-22, one row above the ground.
BLOCKS = {2: [(6, 'flower star diamond bullets'), (13, 'coin destroy mushroom destroy coin')],
          13: [(13, 'flower bullets star - destroy destroy')], 22: [(13, 'jumpshoes destroy runshoes coin')],
          43: [(13, 'coin diamond flower destroy destroy')], 64: [(13, 'mushroom star destroy coin')],
          # power-ups on enemy levels of world 1
          4: [(7, 'jumpshoes')], 6: [(7, 'flower')], 7: [(7, 'bullets')], 11: [(7, 'bullets star')],
          12: [(7, 'flower')], 18: [(7, 'bullets')]}
HIDDEN = {2: 'coin', 13: 'diamond', 22: 'mushroom', 64: 'coin'}
STAND = (2, 13, 43, 64)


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


# Levels that show platforms, trampolines, pipes, the balloon and water: pits (first tile, width), checkpoint
# column (else 30; 24 on the castle levels, before the boss's arena), map properties and objects.
P = obj  # short for the table
SPECS = {
    3: dict(pits=[(14, 10), (30, 6)], cp=26, things=[
        P('platform', 14, 19, 4, 1, '0', move=6), P('platform', 25, 17, 4, 1, '2'), P('platform', 31, 20, 4, 1, '1', move=8),
        P('trampoline', 42, 18, 2, 1), P('coin', 42, 4), P('coin', 42, 5)]),
    5: dict(bonus='underground'),
    8: dict(pits=[(18, 6), (36, 8)], things=[P('falling_platform', 19, 19, 4, 1), P('zigzag', 37, 19, 4, 1)]),
    9: dict(ground=[slope(33, 17, 4, 2, 1), box(37, 17, 2, 5), slope(39, 17, 4, 2, -1)]),  # a hill
    15: dict(props={'underground': 1}, pits=[(20, 8), (35, 6)], things=[
        P('platform', 20, 19, 4, 1, '0', move=4), P('columns', 37, 10, 2, 1)]),
    23: dict(pits=[(14, 6), (30, 12)], cp=26, things=[P('seesaw', 15, 18, 4, 1), P('wheel', 36, 12)]),
    27: dict(bonus='water'),
    34: dict(bonus='clouds'),
    45: dict(pits=[(20, 8), (34, 6)], cp=30, things=[
        P('columns', 23, 10, 2, 1), P('trampoline', 14, 18, 2, 1), P('coin', 14, 5), P('falling_platform', 35, 19, 4, 1)]),
    52: dict(props={'water': 1}, things=[P('coin', c, 8) for c in range(18, 40, 3)]),
    66: dict(props={'underground': 1}, bonus='underground', pits=[(20, 8)], things=[P('platform', 20, 19, 4, 1, '0', move=4)]),
    73: dict(bonus='clouds', pits=[(24, 12)], cp=18, things=[P('wheel', 30, 12)]),
}


# Enemies and hazards: "type col row [name]" each (README, Level maps). Ground tops row 19; pits 20-22 (and 36-38).
ENEMIES = {
    12: 'snail 13 17, crab 19 17', 11: 'beetle 14 17, bird 34 13, cactus 42 20.3',
    4: 'bee 34 3, egg 24 2, saw 42 17', 17: 'fallingblock 14 8, chain 34 16, frog 42 17',
    6: 'spider 14 17, turtle 34 17, fireball 21 21', 7: 'golem 34 17.4, vbird 14 15, flyingfish 21 21',
    18: 'octopus 37 20, seabomb 14 15', 21: 'crab 18 17, chain 34 16, frog 42 17',
    24: 'turtle 18 17, bee 34 3, fireball 37 21', 33: 'spider 14 17 white, hedgehog 34 17, saw 42 17',
    25: 'golem 34 17.4, beetle 42 17, vbird 14 15', 41: 'snail 14 17, bird 34 13, cactus 42 20.3',
    42: 'fallingblock 14 8, saw 34 17, egg 42 2', 49: 'flyingfish 21 21, seabomb 34 15, beetle 14 17',
    44: 'octopus 37 20, crab 18 17, turtle 34 17', 47: 'cactus 14 20.3, egg 34 2, bee 42 3',
    61: 'chain 14 16 random, fireball 21 21, vbird 34 15', 62: 'turtle 18 17, crab 34 17, chain 42 16 2',
    63: 'golem 34 17.4, spider 14 17 white, frog 42 17',
    65: 'fireball 21 21, beetle 14 17, hedgehog 34 17, fallingblock 42 8',
    27: 'seafish 100 6, seabomb 96 12',  # in the water bonus area
}


def enemies(n):
    return [obj(k, float(c), float(r), 1, 1, *name) for k, c, r, *name in
            (e.split() for e in ENEMIES.get(n, '').split(',') if e.strip())]


def level(n):
    spec = SPECS.get(n, {})
    pits = spec.get('pits', [(20, 3)] if n % 2 else [(20, 3), (36, 3)])
    ground, start = [], 0
    for p, w in pits + [(WIDTH, 0)]:
        ground.append(f'  <object x="{start * 32}" y="608" width="{(p - start) * 32}" height="96"/>')
        start = p + w
    ground += spec.get('ground', [])
    things = [obj('player', 4, 16), obj('checkpoint', spec.get('cp', 24 if n % 10 == 0 else 30), 18), obj('end', WIDTH, 0, 0, 0)]
    things += spec.get('things', [])
    width = WIDTH
    if 'bonus' in spec:
        g, t = bonus(spec['bonus'])
        ground, things, width = ground + g, things + t, WIDTH + 42
    props = ''.join(f'<property name="{k}" value="{v}"/>' for k, v in spec.get('props', {}).items())
    things += [obj('coin', c, 15) for c in (10, 11, 12, 26, 27)] + blocks(n)
    things += enemies(n)
    things.append(f'  <object type="flag" x="{(WIDTH - 18) * 32}" y="608" width="32" height="0"/>')
    if n % 10 == 0:  # castle: no second pit and the boss (type n / 10) before the flag
        ground.append('  <object x="1152" y="608" width="96" height="96"/>')
        if n in (30, 40):  # the jumpers walk and jump at the player anywhere: no pit, a wall at each end
            ground += [box(20, 19, 3, 3), box(0, 0, 1, 19), box(WIDTH - 1, 0, 1, 19)]
        else:  # one-tile steps at both sides of the arena, for the runners to turn at; the player hops them
            ground += [box(28, 18, 1, 1), box(44, 18, 1, 1)]
        things.append(obj('boss', 40, {50: 13, 60: 4}.get(n, 15), 4, 4))
    return ('<?xml version="1.0" encoding="UTF-8"?>\n'
            f'<map version="1.0" orientation="orthogonal" width="{width}" height="22" tilewidth="32" tileheight="32">\n'
            + (f' <properties>{props}</properties>\n' if props else '') +
            ' <objectgroup name="ground">\n' + '\n'.join(ground) + '\n </objectgroup>\n'
            ' <objectgroup name="objects">\n' + '\n'.join(things) + '\n </objectgroup>\n</map>\n')


os.makedirs(OUT, exist_ok=True)
for n in range(1, 81):
    with open(os.path.join(OUT, f'level{n}.tmx'), 'w') as f:
        f.write(level(n))
