package com.galnetec.worldsinink.grammar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.Identifier;

/**
 * Fits the symbols written in a book into the grammar, then fills in the rest at random.
 *
 * The root's first rule lists the sections of an age. Written symbols are read in order and
 * grouped into phrases, each ending at a symbol that some section reaches through the last
 * places of its rules (a head, such as a terrain or a sun). The symbols before a head are matched
 * against the places before it in those rules, from the end backwards; what is left of the phrase
 * is kept just before it. Places not matched stay open, or stay empty when their token may be
 * empty, and open places and sections with nothing written are expanded at random. Written
 * symbols are never dropped; symbols after the last head are kept at the end.
 */
public class GrammarTree {

    /**
     * Longest chain of rules searched from a section down to a head.
     */
    private static final int MAX_CHAIN = 6;

    private final List<Identifier> sections = new ArrayList<>();
    private final List<List<Node>> written = new ArrayList<>();
    private final List<Node> trailing = new ArrayList<>();

    public GrammarTree(Identifier root) {
        List<Rule> rules = GrammarGenerator.getRules(root);
        if (!rules.isEmpty()) {
            for (Identifier section : rules.get(0).getValues()) {
                sections.add(section);
                written.add(new ArrayList<>());
            }
        }
    }

    /**
     * Places the written symbols. The random source only breaks ties between equally good places.
     */
    public void parseTerminals(List<Identifier> symbols, Random rand) {
        List<Identifier> pending = new ArrayList<>();
        for (Identifier symbol : symbols) {
            pending.add(symbol);
            if (place(pending, rand))
                pending.clear();
        }
        for (Identifier symbol : pending)
            trailing.add(Node.terminal(symbol));
    }

    /**
     * The symbol list: sections in order, each either its written phrases with open places filled
     * in, or a random expansion when nothing was written for it.
     */
    public List<Identifier> getExpanded(Random rand) {
        Set<Identifier> excluded = GrammarGenerator.getExcludedSymbols();
        List<Identifier> out = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            if (written.get(i).isEmpty()) {
                GrammarGenerator.expand(sections.get(i), rand, out, excluded);
            } else {
                for (Node node : written.get(i))
                    node.emit(rand, out, excluded);
            }
        }
        for (Node node : trailing)
            node.emit(rand, out, excluded);
        return out;
    }

    /**
     * Places the phrase ending at the last pending symbol, if that symbol is a head. The best
     * place uses the most written symbols, then leaves the fewest places open, then takes the
     * shortest chain of rules.
     */
    private boolean place(List<Identifier> pending, Random rand) {
        Identifier head = pending.get(pending.size() - 1);
        List<Placement> best = new ArrayList<>();
        for (int i = 0; i < sections.size(); i++) {
            List<List<Rule>> chains = new ArrayList<>();
            Set<Identifier> visited = new HashSet<>();
            visited.add(sections.get(i));
            findChains(sections.get(i), head, new ArrayList<>(), visited, chains);
            for (List<Rule> chain : chains) {
                Placement placement = build(i, chain, pending);
                int cmp = best.isEmpty() ? -1 : placement.compareTo(best.get(0));
                if (cmp < 0)
                    best.clear();
                if (cmp <= 0)
                    best.add(placement);
            }
        }
        if (best.isEmpty())
            return false;
        Placement chosen = best.size() == 1 ? best.get(0) : best.get(rand.nextInt(best.size()));
        written.get(chosen.section).addAll(chosen.nodes);
        return true;
    }

    private static void findChains(Identifier token, Identifier head, List<Rule> chain, Set<Identifier> visited, List<List<Rule>> out) {
        if (chain.size() >= MAX_CHAIN)
            return;
        for (Rule rule : GrammarGenerator.getRules(token)) {
            if (rule.size() == 0)
                continue;
            Identifier last = rule.getValues().get(rule.size() - 1);
            chain.add(rule);
            if (last.equals(head)) {
                out.add(new ArrayList<>(chain));
            } else if (GrammarGenerator.hasRules(last) && visited.add(last)) {
                findChains(last, head, chain, visited, out);
                visited.remove(last);
            }
            chain.remove(chain.size() - 1);
        }
    }

    /**
     * Builds the section's subtree for a chain, from the head upwards, matching the pending
     * symbols before the head against each rule's earlier places.
     */
    private static Placement build(int section, List<Rule> chain, List<Identifier> pending) {
        int end = pending.size() - 1;
        int opens = 0;
        Node child = Node.terminal(pending.get(end));
        for (int j = chain.size() - 1; j >= 0; j--) {
            Rule rule = chain.get(j);
            Node[] children = new Node[rule.size()];
            children[rule.size() - 1] = child;
            for (int k = rule.size() - 2; k >= 0; k--) {
                Match match = match(rule.getValues().get(k), pending, end, new HashSet<>());
                children[k] = match.node;
                end -= match.consumed;
                opens += match.opens;
            }
            child = Node.expanded(rule.getParent(), List.of(children));
        }
        List<Node> nodes = new ArrayList<>();
        // Written symbols that fit no place stay where they were written, before the phrase.
        for (int i = 0; i < end; i++)
            nodes.add(Node.terminal(pending.get(i)));
        nodes.add(child);
        return new Placement(section, nodes, pending.size() - end, opens, chain.size());
    }

    /**
     * Matches the token against the pending symbols ending just before index end. A rule counts
     * only if its last place takes at least one symbol.
     */
    private static Match match(Identifier token, List<Identifier> pending, int end, Set<String> visiting) {
        if (!GrammarGenerator.hasRules(token)) {
            if (end > 0 && pending.get(end - 1).equals(token))
                return new Match(Node.terminal(token), 1, 0);
            return new Match(Node.open(token), 0, 1);
        }
        Match best = null;
        boolean canBeEmpty = false;
        String key = token + "@" + end;
        if (end > 0 && visiting.add(key)) {
            for (Rule rule : GrammarGenerator.getRules(token)) {
                if (rule.size() == 0) {
                    canBeEmpty = true;
                    continue;
                }
                int e = end;
                int opens = 0;
                Node[] children = new Node[rule.size()];
                boolean anchored = true;
                for (int k = rule.size() - 1; k >= 0; k--) {
                    Match m = match(rule.getValues().get(k), pending, e, visiting);
                    if (k == rule.size() - 1 && m.consumed == 0) {
                        anchored = false;
                        break;
                    }
                    children[k] = m.node;
                    e -= m.consumed;
                    opens += m.opens;
                }
                if (!anchored)
                    continue;
                Match candidate = new Match(Node.expanded(token, List.of(children)), end - e, opens);
                if (best == null || candidate.consumed > best.consumed
                        || (candidate.consumed == best.consumed && candidate.opens < best.opens))
                    best = candidate;
            }
            visiting.remove(key);
        } else {
            canBeEmpty = GrammarGenerator.getRules(token).stream().anyMatch(rule -> rule.size() == 0);
        }
        if (best != null)
            return best;
        return canBeEmpty ? new Match(Node.expanded(token, List.of()), 0, 0) : new Match(Node.open(token), 0, 1);
    }

    private record Match(Node node, int consumed, int opens) {
    }

    private record Placement(int section, List<Node> nodes, int consumed, int opens, int length) implements Comparable<Placement> {
        /**
         * Better placements sort first.
         */
        @Override
        public int compareTo(Placement other) {
            if (consumed != other.consumed)
                return Integer.compare(other.consumed, consumed);
            if (opens != other.opens)
                return Integer.compare(opens, other.opens);
            return Integer.compare(length, other.length);
        }
    }

    /**
     * A written symbol, an open place (no children yet), or a token expanded into children.
     */
    private record Node(Identifier token, @Nullable List<Node> children, boolean written) {
        static Node terminal(Identifier token) {
            return new Node(token, null, true);
        }

        static Node open(Identifier token) {
            return new Node(token, null, false);
        }

        static Node expanded(Identifier token, List<Node> children) {
            return new Node(token, children, false);
        }

        void emit(Random rand, List<Identifier> out, Set<Identifier> excluded) {
            if (written) {
                out.add(token);
            } else if (children == null) {
                GrammarGenerator.expand(token, rand, out, excluded);
            } else {
                for (Node child : children)
                    child.emit(rand, out, excluded);
            }
        }
    }
}
