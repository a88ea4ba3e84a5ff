#!/usr/bin/env bash
# Development aid: finds the first-commit sources that compile now. Starts from every source in, compiles,
# puts each file that an error names into tools/out-of-build.txt and repeats until the build compiles.
# usage: tools/settle.sh [build-dir]
set -uo pipefail
cd "$(dirname "$0")/.."
bd=${1:-/tmp/build-settle}
list=tools/out-of-build.txt
head=$(grep '^#' $list)
: > /tmp/settle-out.txt
for round in $(seq 1 40); do
  { echo "$head"; sort -u /tmp/settle-out.txt; } > $list
  mvn -B compile -Dbuild.dir=$bd > /tmp/settle.log 2>&1 && { echo "round $round: compiles"; exit 0; }
  cp /tmp/settle.log /tmp/settle-$round.log
  grep -oE "^\[ERROR\] (file://)?$bd/in-build/[^:]+\.(kt|java)" /tmp/settle.log | sed -E "s|.*/in-build/||" | sort -u > /tmp/settle-bad.txt
  bad=$(wc -l < /tmp/settle-bad.txt)
  if [ "$bad" = 0 ]; then echo "round $round: errors outside src/main/java (stubs or resources):"; grep ERROR /tmp/settle.log | head -20; exit 1; fi
  cat /tmp/settle-bad.txt >> /tmp/settle-out.txt
  # whatever names a declaration of an out file goes out too, without waiting for the compiler to say so
  python3 tools/dependents.py < /tmp/settle-out.txt > /tmp/settle-closure.txt && cp /tmp/settle-closure.txt /tmp/settle-out.txt
  echo "round $round: $bad more files out, $(sort -u /tmp/settle-out.txt | wc -l) in all"
done
