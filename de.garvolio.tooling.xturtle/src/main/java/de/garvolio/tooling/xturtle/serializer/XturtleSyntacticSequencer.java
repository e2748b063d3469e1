/*
 * Decides how whitespace, '@'-style keywords and optional semicolons are written back out when an
 * Xturtle model is turned into text, since the model itself does not record them. Guice calls init
 * first; it builds one alias object for each place in the grammar where such tokens are ambiguous.
 * During serialization, emitUnassignedTokens compares each ambiguous syntax of a transition
 * against those aliases and sends it to a matching emit_ method. Each of those methods hands the
 * parsed nodes to acceptNodes. getUnassignedRuleCallToken supplies the text of unassigned rule
 * calls: the original text when a parse node exists, otherwise a fixed default.
 */
package de.garvolio.tooling.xturtle.serializer;

import com.google.inject.Inject;

import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.IGrammarAccess;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.nodemodel.INode;
import org.eclipse.xtext.serializer.analysis.GrammarAlias.AbstractElementAlias;
import org.eclipse.xtext.serializer.analysis.GrammarAlias.GroupAlias;
import org.eclipse.xtext.serializer.analysis.GrammarAlias.TokenAlias;
import org.eclipse.xtext.serializer.analysis.ISyntacticSequencerPDAProvider.ISynNavigable;
import org.eclipse.xtext.serializer.analysis.ISyntacticSequencerPDAProvider.ISynTransition;
import org.eclipse.xtext.serializer.sequencer.AbstractSyntacticSequencer;

/**
 * Emits the tokens that the semantic model does not determine, such as optional whitespace
 * and optional semicolons.
 */
public class XturtleSyntacticSequencer extends AbstractSyntacticSequencer {

	/**
	 * Set only by init; the rule checks in getUnassignedRuleCallToken and every alias below read
	 * grammar elements from it.
	 */
	protected de.garvolio.tooling.xturtle.services.XturtleGrammarAccess grammarAccess;
	
	/**
	 * Each alias field stays null until init runs, so emitUnassignedTokens must not be called
	 * before injection. The name suffix matches the TokenAlias flags (many, optional): _a is
	 * (true, true) and means WS*, _p is (true, false) and means WS+.
	 */
	protected AbstractElementAlias match_BlankCollection_WSTerminalRuleCall_1_a;
	protected AbstractElementAlias match_BlankCollection_WSTerminalRuleCall_3_1_0_p;
	protected AbstractElementAlias match_BlankCollection_WSTerminalRuleCall_3_2_a;
	protected AbstractElementAlias match_BlankObjects_WSTerminalRuleCall_2_0_a;
	protected AbstractElementAlias match_BlankObjects_WSTerminalRuleCall_2_2_0_a;
	protected AbstractElementAlias match_BlankObjects_WSTerminalRuleCall_2_2_2_a;
	protected AbstractElementAlias match_BlankObjects_WSTerminalRuleCall_3_a;
	/**
	 * A _q suffix marks an optional, non-repeating GroupAlias; here the group is WS* followed by
	 * ';'.
	 */
	protected AbstractElementAlias match_BlankObjects___WSTerminalRuleCall_2_3_0_a_SemicolonKeyword_2_3_1__q;
	protected AbstractElementAlias match_PredicateObjectList_WSTerminalRuleCall_1_p;
	protected AbstractElementAlias match_PredicateObjectList_WSTerminalRuleCall_3_0_a;
	protected AbstractElementAlias match_PredicateObjectList_WSTerminalRuleCall_3_2_a;
	protected AbstractElementAlias match_Triples_WSTerminalRuleCall_1_p;
	protected AbstractElementAlias match_Triples_WSTerminalRuleCall_3_0_a;
	protected AbstractElementAlias match_Triples_WSTerminalRuleCall_3_2_a;
	protected AbstractElementAlias match_Triples_WSTerminalRuleCall_5_a;
	protected AbstractElementAlias match_Triples___WSTerminalRuleCall_4_0_a_SemicolonKeyword_4_1__q;
	
	/**
	 * Guice calls this method after construction, so every alias depends on the injected grammar
	 * access being ready.
	 */
	@Inject
	protected void init(IGrammarAccess access) {
		// The cast throws ClassCastException if Guice binds a grammar access of some other type;
		// every later lookup needs the Xturtle-specific accessors.
		grammarAccess = (de.garvolio.tooling.xturtle.services.XturtleGrammarAccess) access;
		match_BlankCollection_WSTerminalRuleCall_1_a = new TokenAlias(true, true, grammarAccess.getBlankCollectionAccess().getWSTerminalRuleCall_1());
		// The flags (true, false) mean repeated but not optional, i.e. WS+: at least one
		// whitespace token must appear between the elements that follow BlankCollection's group
		// 3.1.
		match_BlankCollection_WSTerminalRuleCall_3_1_0_p = new TokenAlias(true, false, grammarAccess.getBlankCollectionAccess().getWSTerminalRuleCall_3_1_0());
		match_BlankCollection_WSTerminalRuleCall_3_2_a = new TokenAlias(true, true, grammarAccess.getBlankCollectionAccess().getWSTerminalRuleCall_3_2());
		match_BlankObjects_WSTerminalRuleCall_2_0_a = new TokenAlias(true, true, grammarAccess.getBlankObjectsAccess().getWSTerminalRuleCall_2_0());
		match_BlankObjects_WSTerminalRuleCall_2_2_0_a = new TokenAlias(true, true, grammarAccess.getBlankObjectsAccess().getWSTerminalRuleCall_2_2_0());
		match_BlankObjects_WSTerminalRuleCall_2_2_2_a = new TokenAlias(true, true, grammarAccess.getBlankObjectsAccess().getWSTerminalRuleCall_2_2_2());
		match_BlankObjects_WSTerminalRuleCall_3_a = new TokenAlias(true, true, grammarAccess.getBlankObjectsAccess().getWSTerminalRuleCall_3());
		// Traced through the flags: the outer GroupAlias(false, true) is optional and not
		// repeated. Its first child (true, true) is WS*, and its second child (false, false) is
		// exactly one ';'. Together they give (WS* ';')?.
		match_BlankObjects___WSTerminalRuleCall_2_3_0_a_SemicolonKeyword_2_3_1__q = new GroupAlias(false, true, new TokenAlias(true, true, grammarAccess.getBlankObjectsAccess().getWSTerminalRuleCall_2_3_0()), new TokenAlias(false, false, grammarAccess.getBlankObjectsAccess().getSemicolonKeyword_2_3_1()));
		match_PredicateObjectList_WSTerminalRuleCall_1_p = new TokenAlias(true, false, grammarAccess.getPredicateObjectListAccess().getWSTerminalRuleCall_1());
		match_PredicateObjectList_WSTerminalRuleCall_3_0_a = new TokenAlias(true, true, grammarAccess.getPredicateObjectListAccess().getWSTerminalRuleCall_3_0());
		match_PredicateObjectList_WSTerminalRuleCall_3_2_a = new TokenAlias(true, true, grammarAccess.getPredicateObjectListAccess().getWSTerminalRuleCall_3_2());
		match_Triples_WSTerminalRuleCall_1_p = new TokenAlias(true, false, grammarAccess.getTriplesAccess().getWSTerminalRuleCall_1());
		match_Triples_WSTerminalRuleCall_3_0_a = new TokenAlias(true, true, grammarAccess.getTriplesAccess().getWSTerminalRuleCall_3_0());
		match_Triples_WSTerminalRuleCall_3_2_a = new TokenAlias(true, true, grammarAccess.getTriplesAccess().getWSTerminalRuleCall_3_2());
		match_Triples_WSTerminalRuleCall_5_a = new TokenAlias(true, true, grammarAccess.getTriplesAccess().getWSTerminalRuleCall_5());
		// Same shape as the BlankObjects group, for the optional semicolon that may end a Triples
		// statement.
		match_Triples___WSTerminalRuleCall_4_0_a_SemicolonKeyword_4_1__q = new GroupAlias(false, true, new TokenAlias(true, true, grammarAccess.getTriplesAccess().getWSTerminalRuleCall_4_0()), new TokenAlias(false, false, grammarAccess.getTriplesAccess().getSemicolonKeyword_4_1()));
	}
	
	@Override
	protected String getUnassignedRuleCallToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		if (ruleCall.getRule() == grammarAccess.getATRule())
			return getATToken(semanticObject, ruleCall, node);
		else if (ruleCall.getRule() == grammarAccess.getBaseKeywordRule())
			return getBaseKeywordToken(semanticObject, ruleCall, node);
		else if (ruleCall.getRule() == grammarAccess.getPrefixKeywordRule())
			return getPrefixKeywordToken(semanticObject, ruleCall, node);
		else if (ruleCall.getRule() == grammarAccess.getWSRule())
			return getWSToken(semanticObject, ruleCall, node);
		// Any other unassigned rule call gets no text.
		return "";
	}
	
	/**
	 * AT, defaulting to '@'.
	 */
	protected String getATToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		// When the model came from parsed text, the node holds the user's original spelling, so
		// the round trip keeps it; a null node means there is nothing to copy.
		if (node != null)
			return getTokenText(node);
		// Used when no node exists, for example for a model built in memory.
		return "@";
	}
	
	/**
	 * BaseKeyword, defaulting to '@base'.
	 */
	protected String getBaseKeywordToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		if (node != null)
			return getTokenText(node);
		return "@base";
	}
	
	/**
	 * PrefixKeyword, defaulting to '@prefix'.
	 */
	protected String getPrefixKeywordToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		if (node != null)
			return getTokenText(node);
		return "@prefix";
	}
	
	/**
	 * WS, defaulting to ' '.
	 */
	protected String getWSToken(EObject semanticObject, RuleCall ruleCall, INode node) {
		// A model without nodes gets a single space wherever an unassigned WS call must appear.
		// That keeps tokens such as a subject and predicate apart in the output.
		if (node != null)
			return getTokenText(node);
		return " ";
	}
	
	@Override
	protected void emitUnassignedTokens(EObject semanticObject, ISynTransition transition, INode fromNode, INode toNode) {
		// With no ambiguous syntax there are no optional tokens to choose, so the method skips
		// collecting nodes altogether.
		if (transition.getAmbiguousSyntaxes().isEmpty()) return;
		// Collects the parse nodes between the two semantic elements once; each ambiguous syntax
		// then draws from the same list.
		List<INode> transitionNodes = collectNodes(fromNode, toNode);
		for (AbstractElementAlias syntax : transition.getAmbiguousSyntaxes()) {
			// Narrows the collected nodes to those that belong to this alias, so text from the
			// original input, such as its own whitespace or a semicolon, can be reused.
			List<INode> syntaxNodes = getNodesFor(transitionNodes, syntax);
			// The first alias that matches wins. Any syntax that matches none falls through to the
			// final else and is still accepted with its nodes, so nothing is dropped.
			if(match_BlankCollection_WSTerminalRuleCall_1_a.equals(syntax))
				emit_BlankCollection_WSTerminalRuleCall_1_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankCollection_WSTerminalRuleCall_3_1_0_p.equals(syntax))
				emit_BlankCollection_WSTerminalRuleCall_3_1_0_p(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankCollection_WSTerminalRuleCall_3_2_a.equals(syntax))
				emit_BlankCollection_WSTerminalRuleCall_3_2_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankObjects_WSTerminalRuleCall_2_0_a.equals(syntax))
				emit_BlankObjects_WSTerminalRuleCall_2_0_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankObjects_WSTerminalRuleCall_2_2_0_a.equals(syntax))
				emit_BlankObjects_WSTerminalRuleCall_2_2_0_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankObjects_WSTerminalRuleCall_2_2_2_a.equals(syntax))
				emit_BlankObjects_WSTerminalRuleCall_2_2_2_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankObjects_WSTerminalRuleCall_3_a.equals(syntax))
				emit_BlankObjects_WSTerminalRuleCall_3_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_BlankObjects___WSTerminalRuleCall_2_3_0_a_SemicolonKeyword_2_3_1__q.equals(syntax))
				emit_BlankObjects___WSTerminalRuleCall_2_3_0_a_SemicolonKeyword_2_3_1__q(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_PredicateObjectList_WSTerminalRuleCall_1_p.equals(syntax))
				emit_PredicateObjectList_WSTerminalRuleCall_1_p(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_PredicateObjectList_WSTerminalRuleCall_3_0_a.equals(syntax))
				emit_PredicateObjectList_WSTerminalRuleCall_3_0_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_PredicateObjectList_WSTerminalRuleCall_3_2_a.equals(syntax))
				emit_PredicateObjectList_WSTerminalRuleCall_3_2_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Triples_WSTerminalRuleCall_1_p.equals(syntax))
				emit_Triples_WSTerminalRuleCall_1_p(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Triples_WSTerminalRuleCall_3_0_a.equals(syntax))
				emit_Triples_WSTerminalRuleCall_3_0_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Triples_WSTerminalRuleCall_3_2_a.equals(syntax))
				emit_Triples_WSTerminalRuleCall_3_2_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Triples_WSTerminalRuleCall_5_a.equals(syntax))
				emit_Triples_WSTerminalRuleCall_5_a(semanticObject, getLastNavigableState(), syntaxNodes);
			else if(match_Triples___WSTerminalRuleCall_4_0_a_SemicolonKeyword_4_1__q.equals(syntax))
				emit_Triples___WSTerminalRuleCall_4_0_a_SemicolonKeyword_4_1__q(semanticObject, getLastNavigableState(), syntaxNodes);
			else acceptNodes(getLastNavigableState(), syntaxNodes);
		}
	}

	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_BlankCollection_WSTerminalRuleCall_1_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// Passes the matched nodes and the last navigable state to the base class; like the other
		// emit_ methods, it leaves all choices to acceptNodes.
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS+
	 */
	protected void emit_BlankCollection_WSTerminalRuleCall_3_1_0_p(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// Same delegation as the WS* case. The WS+ syntax means at least one whitespace token is
		// needed here.
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_BlankCollection_WSTerminalRuleCall_3_2_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_BlankObjects_WSTerminalRuleCall_2_0_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_BlankObjects_WSTerminalRuleCall_2_2_0_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_BlankObjects_WSTerminalRuleCall_2_2_2_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_BlankObjects_WSTerminalRuleCall_3_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     (WS* ';')?
	 */
	protected void emit_BlankObjects___WSTerminalRuleCall_2_3_0_a_SemicolonKeyword_2_3_1__q(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// The nodes may contain the original whitespace and ';'; acceptNodes decides from them and
		// the state what gets written.
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS+
	 */
	protected void emit_PredicateObjectList_WSTerminalRuleCall_1_p(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// WS+ between the subject and the predicate-object list: a separator is required at this
		// position.
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_PredicateObjectList_WSTerminalRuleCall_3_0_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_PredicateObjectList_WSTerminalRuleCall_3_2_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS+
	 */
	protected void emit_Triples_WSTerminalRuleCall_1_p(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// WS+ after the start of Triples, mirroring PredicateObjectList's required separator.
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_Triples_WSTerminalRuleCall_3_0_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_Triples_WSTerminalRuleCall_3_2_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     WS*
	 */
	protected void emit_Triples_WSTerminalRuleCall_5_a(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// Trailing whitespace of Triples is optional (WS*), and it is passed on like the others.
		acceptNodes(transition, nodes);
	}
	
	
	/**
	 * Syntax:
	 *     (WS* ';')?
	 */
	protected void emit_Triples___WSTerminalRuleCall_4_0_a_SemicolonKeyword_4_1__q(EObject semanticObject, ISynNavigable transition, List<INode> nodes) {
		// Last dispatch target: the optional group that may end a Triples statement with
		// whitespace and ';'.
		acceptNodes(transition, nodes);
	}
	
}
