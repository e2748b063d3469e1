/*
 * Connects the generated Xturtle content-assist parser to Xtext's content-assist framework.
 * createParser builds an internal parser that shares the injected grammar access.
 * getFollowElements runs that parser from the DirectiveBlock entry rule and returns the elements
 * it recorded as possible next input. getRuleName translates grammar elements into the names of
 * the internal parser's rule methods. Grammar access must be injected or set before createParser
 * or the first getRuleName call, because both read it. The name map is built only once, so a later
 * setGrammarAccess does not rebuild it.
 */
package de.garvolio.tooling.xturtle.ui.contentassist.antlr;

import com.google.inject.Inject;

import de.garvolio.tooling.xturtle.services.XturtleGrammarAccess;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.antlr.runtime.RecognitionException;
import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.AbstractContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.internal.AbstractInternalContentAssistParser;

public class XturtleParser extends AbstractContentAssistParser {
	
	@Inject
	private XturtleGrammarAccess grammarAccess;
	
	/**
	 * Stays null until the first getRuleName call fills it. Keys are alternatives, groups and
	 * assignments taken from the grammar access; values are names of methods in the internal
	 * parser.
	 */
	private Map<AbstractElement, String> nameMappings;
	
	@Override
	protected de.garvolio.tooling.xturtle.ui.contentassist.antlr.internal.InternalXturtleParser createParser() {
		// Each call creates a fresh internal parser. It receives this object's current grammar
		// access, which is passed on as null if none has been injected or set yet.
		de.garvolio.tooling.xturtle.ui.contentassist.antlr.internal.InternalXturtleParser result = new de.garvolio.tooling.xturtle.ui.contentassist.antlr.internal.InternalXturtleParser(null);
		result.setGrammarAccess(grammarAccess);
		return result;
	}
	
	@Override
	protected String getRuleName(AbstractElement element) {
		// The map is built lazily because it reads grammarAccess, which Guice injects into the
		// field only after construction; a field initializer would see null.
		if (nameMappings == null) {
			// An anonymous HashMap subclass fills itself in its instance initializer. The
			// serialVersionUID exists only because HashMap is serializable.
			nameMappings = new HashMap<AbstractElement, String>() {
				private static final long serialVersionUID = 1L;
				{
					// Alternatives entries map to rule__X__Alternatives methods, which pick one
					// branch of a choice.
					put(grammarAccess.getDirectiveAccess().getAlternatives_0(), "rule__Directive__Alternatives_0");
					put(grammarAccess.getSubjectAccess().getAlternatives(), "rule__Subject__Alternatives");
					put(grammarAccess.getObjectAccess().getAlternatives(), "rule__Object__Alternatives");
					put(grammarAccess.getPredicateAccess().getAlternatives(), "rule__Predicate__Alternatives");
					put(grammarAccess.getResourceAccess().getAlternatives(), "rule__Resource__Alternatives");
					put(grammarAccess.getResourceRefAccess().getAlternatives(), "rule__ResourceRef__Alternatives");
					put(grammarAccess.getBlankAccess().getAlternatives(), "rule__Blank__Alternatives");
					put(grammarAccess.getLiteralAccess().getAlternatives(), "rule__Literal__Alternatives");
					put(grammarAccess.getStringLiteralAccess().getAlternatives_1(), "rule__StringLiteral__Alternatives_1");
					put(grammarAccess.getBooleanLiteralAccess().getValueAlternatives_0(), "rule__BooleanLiteral__ValueAlternatives_0");
					put(grammarAccess.getNameAccess().getAlternatives(), "rule__Name__Alternatives");
					put(grammarAccess.getPrefixNameAccess().getAlternatives(), "rule__PrefixName__Alternatives");
					// Group entries name the method for the group's first step, with suffix __0.
					// For example, the Triples group maps to rule__Triples__Group__0.
					put(grammarAccess.getDirectiveBlockAccess().getGroup(), "rule__DirectiveBlock__Group__0");
					put(grammarAccess.getDirectiveBlockAccess().getGroup_2(), "rule__DirectiveBlock__Group_2__0");
					put(grammarAccess.getDirectivesAccess().getGroup(), "rule__Directives__Group__0");
					put(grammarAccess.getDirectiveAccess().getGroup(), "rule__Directive__Group__0");
					put(grammarAccess.getPrefixIdAccess().getGroup(), "rule__PrefixId__Group__0");
					put(grammarAccess.getPrefixIdAccess().getGroup_1(), "rule__PrefixId__Group_1__0");
					put(grammarAccess.getBaseAccess().getGroup(), "rule__Base__Group__0");
					put(grammarAccess.getPrefixKeywordAccess().getGroup(), "rule__PrefixKeyword__Group__0");
					put(grammarAccess.getBaseKeywordAccess().getGroup(), "rule__BaseKeyword__Group__0");
					put(grammarAccess.getTriplesAccess().getGroup(), "rule__Triples__Group__0");
					put(grammarAccess.getTriplesAccess().getGroup_3(), "rule__Triples__Group_3__0");
					put(grammarAccess.getTriplesAccess().getGroup_4(), "rule__Triples__Group_4__0");
					put(grammarAccess.getPredicateObjectListAccess().getGroup(), "rule__PredicateObjectList__Group__0");
					put(grammarAccess.getPredicateObjectListAccess().getGroup_3(), "rule__PredicateObjectList__Group_3__0");
					put(grammarAccess.getPredicateAccess().getGroup_1(), "rule__Predicate__Group_1__0");
					put(grammarAccess.getNodeIdAccess().getGroup(), "rule__NodeId__Group__0");
					put(grammarAccess.getBlankObjectsAccess().getGroup(), "rule__BlankObjects__Group__0");
					put(grammarAccess.getBlankObjectsAccess().getGroup_2(), "rule__BlankObjects__Group_2__0");
					put(grammarAccess.getBlankObjectsAccess().getGroup_2_2(), "rule__BlankObjects__Group_2_2__0");
					put(grammarAccess.getBlankObjectsAccess().getGroup_2_3(), "rule__BlankObjects__Group_2_3__0");
					put(grammarAccess.getBlankCollectionAccess().getGroup(), "rule__BlankCollection__Group__0");
					put(grammarAccess.getBlankCollectionAccess().getGroup_3(), "rule__BlankCollection__Group_3__0");
					put(grammarAccess.getBlankCollectionAccess().getGroup_3_1(), "rule__BlankCollection__Group_3_1__0");
					put(grammarAccess.getQNameDefAccess().getGroup(), "rule__QNameDef__Group__0");
					put(grammarAccess.getQNameRefAccess().getGroup(), "rule__QNameRef__Group__0");
					put(grammarAccess.getStringLiteralAccess().getGroup(), "rule__StringLiteral__Group__0");
					put(grammarAccess.getStringLiteralAccess().getGroup_1_0(), "rule__StringLiteral__Group_1_0__0");
					put(grammarAccess.getStringLiteralAccess().getGroup_1_1(), "rule__StringLiteral__Group_1_1__0");
					put(grammarAccess.getColonNameAccess().getGroup(), "rule__ColonName__Group__0");
					// Assignment entries name the method that parses one assigned feature. For
					// example, the subject of Triples maps to rule__Triples__SubjectAssignment_0.
					put(grammarAccess.getDirectiveBlockAccess().getDirectivesAssignment_1(), "rule__DirectiveBlock__DirectivesAssignment_1");
					put(grammarAccess.getDirectiveBlockAccess().getTriplesAssignment_2_0(), "rule__DirectiveBlock__TriplesAssignment_2_0");
					put(grammarAccess.getDirectiveBlockAccess().getTriplesAssignment_2_1(), "rule__DirectiveBlock__TriplesAssignment_2_1");
					put(grammarAccess.getDirectiveBlockAccess().getDirectiveblockAssignment_2_2(), "rule__DirectiveBlock__DirectiveblockAssignment_2_2");
					put(grammarAccess.getDirectivesAccess().getDirectiveAssignment_1(), "rule__Directives__DirectiveAssignment_1");
					put(grammarAccess.getPrefixIdAccess().getIdAssignment_1_0(), "rule__PrefixId__IdAssignment_1_0");
					put(grammarAccess.getPrefixIdAccess().getUriAssignment_2(), "rule__PrefixId__UriAssignment_2");
					put(grammarAccess.getBaseAccess().getUriAssignment_1(), "rule__Base__UriAssignment_1");
					put(grammarAccess.getTriplesAccess().getSubjectAssignment_0(), "rule__Triples__SubjectAssignment_0");
					put(grammarAccess.getTriplesAccess().getPredObjsAssignment_2(), "rule__Triples__PredObjsAssignment_2");
					put(grammarAccess.getTriplesAccess().getPredObjsAssignment_3_3(), "rule__Triples__PredObjsAssignment_3_3");
					put(grammarAccess.getPredicateObjectListAccess().getVerbAssignment_0(), "rule__PredicateObjectList__VerbAssignment_0");
					put(grammarAccess.getPredicateObjectListAccess().getObjectsAssignment_2(), "rule__PredicateObjectList__ObjectsAssignment_2");
					put(grammarAccess.getPredicateObjectListAccess().getObjectsAssignment_3_3(), "rule__PredicateObjectList__ObjectsAssignment_3_3");
					put(grammarAccess.getNodeIdAccess().getIdAssignment_2(), "rule__NodeId__IdAssignment_2");
					put(grammarAccess.getBlankObjectsAccess().getPredObjsAssignment_2_1(), "rule__BlankObjects__PredObjsAssignment_2_1");
					put(grammarAccess.getBlankObjectsAccess().getPredObjsAssignment_2_2_3(), "rule__BlankObjects__PredObjsAssignment_2_2_3");
					put(grammarAccess.getBlankCollectionAccess().getObjectsAssignment_3_0(), "rule__BlankCollection__ObjectsAssignment_3_0");
					put(grammarAccess.getBlankCollectionAccess().getObjectsAssignment_3_1_1(), "rule__BlankCollection__ObjectsAssignment_3_1_1");
					put(grammarAccess.getQNameDefAccess().getPrefixAssignment_1(), "rule__QNameDef__PrefixAssignment_1");
					put(grammarAccess.getQNameDefAccess().getIdAssignment_3(), "rule__QNameDef__IdAssignment_3");
					put(grammarAccess.getQNameRefAccess().getPrefixAssignment_1(), "rule__QNameRef__PrefixAssignment_1");
					put(grammarAccess.getQNameRefAccess().getRefAssignment_2(), "rule__QNameRef__RefAssignment_2");
					put(grammarAccess.getUriDefAccess().getUriAssignment(), "rule__UriDef__UriAssignment");
					put(grammarAccess.getUriRefAccess().getRefAssignment(), "rule__UriRef__RefAssignment");
					put(grammarAccess.getNumberLiteralAccess().getValueAssignment(), "rule__NumberLiteral__ValueAssignment");
					put(grammarAccess.getStringLiteralAccess().getValueAssignment_0(), "rule__StringLiteral__ValueAssignment_0");
					put(grammarAccess.getStringLiteralAccess().getTypeAssignment_1_0_1(), "rule__StringLiteral__TypeAssignment_1_0_1");
					put(grammarAccess.getStringLiteralAccess().getLanguageAssignment_1_1_1(), "rule__StringLiteral__LanguageAssignment_1_1_1");
					put(grammarAccess.getBooleanLiteralAccess().getValueAssignment(), "rule__BooleanLiteral__ValueAssignment");
				}
			};
		}
		// Elements that are not listed, such as keywords or plain rule calls, give null.
		return nameMappings.get(element);
	}
	
	@Override
	protected Collection<FollowElement> getFollowElements(AbstractInternalContentAssistParser parser) {
		try {
			// The cast succeeds only for parsers made by createParser; any other parser type
			// throws ClassCastException here.
			de.garvolio.tooling.xturtle.ui.contentassist.antlr.internal.InternalXturtleParser typedParser = (de.garvolio.tooling.xturtle.ui.contentassist.antlr.internal.InternalXturtleParser) parser;
			// Parsing starts at the DirectiveBlock entry rule. The partial subclass replaces this
			// with a rule supplied by the caller.
			typedParser.entryRuleDirectiveBlock();
			return typedParser.getFollowElements();
		} catch(RecognitionException ex) {
			// RecognitionException is checked and the overridden signature declares none, so it is
			// wrapped unchecked and propagates to the caller.
			throw new RuntimeException(ex);
		}		
	}
	
	@Override
	protected String[] getInitialHiddenTokens() {
		// Whitespace and single-line comment tokens are hidden when parsing begins, so they do not
		// change which elements can follow the cursor.
		return new String[] { "RULE_WS", "RULE_SL_COMMENT" };
	}
	
	/**
	 * Together with the setter, this lets grammar access be supplied without injection. A value
	 * set after the name map has been built does not change the map.
	 */
	public XturtleGrammarAccess getGrammarAccess() {
		return this.grammarAccess;
	}
	
	public void setGrammarAccess(XturtleGrammarAccess grammarAccess) {
		this.grammarAccess = grammarAccess;
	}
}
