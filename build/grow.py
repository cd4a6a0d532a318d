#!/usr/bin/env python3
"""Finds the largest set of src/main/java files that compiles and writes the rest to build/excluded.txt.
Starts with every file in (but those named in build/keep-out.txt) and, round by round, leaves out each file
that reports a compile error, until the build passes. Run from the project folder: python3 build/grow.py
Each round's Maven output goes to target/grow_round<N>.log."""
import os, re, subprocess, sys, time
root = 'src/main/java'
allf = sorted(os.path.relpath(os.path.join(d, f), root) for d, _, fs in os.walk(root) for f in fs
              if f.endswith(('.java', '.kt')))
keep_out = set()
if os.path.exists('build/keep-out.txt'):
    keep_out = set(l.strip() for l in open('build/keep-out.txt') if l.strip() and not l.startswith('#'))
excluded = set(keep_out)
pat = re.compile(r'target/staged-src/([^:\[\s]+\.(?:kt|java))')
os.makedirs('target', exist_ok=True)
rnd = 0
while True:
    rnd += 1
    open('build/excluded.txt', 'w').write(''.join(f + '\n' for f in allf if f in excluded))
    t = time.time()
    r = subprocess.run(['mvn', '-o', '-q', '-B', 'compile'], capture_output=True, text=True)
    out = r.stdout + r.stderr
    open(f'target/grow_round{rnd}.log', 'w').write(out)
    bad = {m.group(1) for line in out.splitlines() if 'ERROR' in line or line.startswith('e:')
           for m in [pat.search(line)] if m}
    print(f'round {rnd}: rc={r.returncode} errors in {len(bad)} files, {time.time()-t:.0f}s, '
          f'in build {len(allf)-len(excluded)}', flush=True)
    if r.returncode == 0:
        break
    if not bad:
        print(out[-3000:])
        sys.exit(1)
    excluded |= bad
