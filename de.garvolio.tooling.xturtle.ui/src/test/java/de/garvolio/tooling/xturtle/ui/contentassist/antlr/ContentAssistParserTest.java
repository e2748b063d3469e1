/*
 * Tests the Xturtle content-assist parser outside a workbench, using the injector that
 * FollowElementsExample builds. Each test instance takes its grammar access and parser from that
 * one injector, so the expected grammar elements are the same objects the parser reports. The
 * tests cover four things: the expanded follow set at the end of a prefix, the parser's own
 * refinement of follow elements whose lookahead is above one, the table that maps grammar elements
 * to parser rule names, and the partial parser started from a chosen rule.
 */
package de.garvolio.tooling.xturtle.ui.contentassist.antlr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.inject.Injector;

import de.garvolio.tooling.xturtle.services.XturtleGrammarAccess;
import de.garvolio.tooling.xturtle.ui.contentassist.antlr.internal.InternalXturtleParser;
import de.garvolio.tooling.xturtle.ui.example.FollowElementsExample;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.eclipse.xtext.AbstractElement;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.ui.codetemplates.ui.partialEditing.IPartialContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.IContentAssistParser;
import org.junit.Test;

public class ContentAssistParserTest {

	/**
	 * JUnit 4 creates a new instance for each test method, so every test gets a fresh injector and
	 * parser.
	 */
	private final Injector injector = FollowElementsExample.createInjector();

	private final XturtleGrammarAccess grammar = injector.getInstance(XturtleGrammarAccess.class);

	/**
	 * The child injector binds this to the UI module's parser; everyRuleNameIsAParserMethod
	 * depends on that binding being an XturtleParser.
	 */
	private final IContentAssistParser parser = injector.getInstance(IContentAssistParser.class);

	/**
	 * The result includes elements reached past optional parts of a rule, not only the raw follow
	 * elements.
	 */
	private Set<AbstractElement> following(String prefix) {
		return FollowElementsExample.followingElements(parser, prefix);
	}

	@Test
	public void followElementsAtEndOfPrefix() {
		// An empty prefix may start with a prefix directive, a base directive or a triple's
		// subject.
		assertTrue(following("").containsAll(Arrays.asList(grammar.getPrefixIdAccess().getPrefixKeywordParserRuleCall_0(),
				grammar.getBaseAccess().getBaseKeywordParserRuleCall_0(), grammar.getTriplesAccess().getSubjectAssignment_0())));
		// After a subject and a space, a predicate may come: the keyword a, a URI reference or a
		// prefixed name.
		Set<AbstractElement> afterSubject = following("@prefix ex: <http://example.org/> .\n<http://example.org/s> ");
		assertTrue(afterSubject.containsAll(Arrays.asList(grammar.getPredicateAccess().getAKeyword_1_1(),
				grammar.getUriRefAccess().getRefURITerminalRuleCall_0(), grammar.getQNameRefAccess().getPrefixAssignment_1())));
		// The triple's closing full stop must not be offered straight after its subject.
		assertFalse(afterSubject.contains(grammar.getTriplesAccess().getFullStopKeyword_6()));
		// After a string object, the list may go on with a comma or a semicolon, the triple may
		// end, or the literal may take a datatype (^^) or a language tag.
		assertTrue(following("<s> <p> \"x\"").containsAll(Arrays.asList(grammar.getPredicateObjectListAccess().getCommaKeyword_3_1(),
				grammar.getTriplesAccess().getSemicolonKeyword_3_1(), grammar.getTriplesAccess().getFullStopKeyword_6(),
				grammar.getStringLiteralAccess().getCircumflexAccentCircumflexAccentKeyword_1_0_0(),
				grammar.getStringLiteralAccess().getATTerminalRuleCall_1_1_0())));
	}

	/** The grammar elements of the follow elements that the parser refines from those with a longer lookahead. */
	private List<AbstractElement> refined(String prefix) {
		// Unlike followingElements, this keeps order and duplicates and refines one level deep
		// only, with no first-element expansion.
		List<AbstractElement> result = new ArrayList<AbstractElement>();
		for (FollowElement element : parser.getFollowElements(prefix, false))
			if (element.getLookAhead() > 1)
				for (FollowElement refinedElement : parser.getFollowElements(element))
					result.add(refinedElement.getGrammarElement());
		return result;
	}

	@Test
	public void refinesFollowElementsWithLongerLookAhead() {
		// With a space after the object, the comma comes from refining a follow element with
		// longer lookahead.
		assertTrue(refined("<s> <p> \"x\" ").contains(grammar.getPredicateObjectListAccess().getCommaKeyword_3_1()));
		// After a semicolon, refinement offers both another predicate (the Predicate rule's
		// alternatives) and the full stop.
		List<AbstractElement> afterSemicolon = refined("<s> <p> \"x\" ;");
		assertTrue(afterSemicolon.contains(grammar.getPredicateAccess().getAlternatives()));
		assertTrue(afterSemicolon.contains(grammar.getTriplesAccess().getFullStopKeyword_6()));
	}

	@Test
	public void everyRuleNameIsAParserMethod() throws NoSuchMethodException {
		// If the binding names another parser class, this cast throws ClassCastException.
		XturtleParser tableParser = (XturtleParser) parser;
		int named = 0;
		// Elements that have no name in the parser's table are skipped and not counted.
		for (AbstractElement element : EcoreUtil2.getAllContentsOfType(grammar.getGrammar(), AbstractElement.class)) {
			String ruleName = tableParser.getRuleName(element);
			if (ruleName != null) {
				// getMethod finds only public methods, here with no parameters; a missing one
				// throws NoSuchMethodException and fails the test.
				InternalXturtleParser.class.getMethod(ruleName);
				named++;
			}
		}
		// Each entry of the table names an element of the grammar.
		assertEquals(71, named);
	}

	@Test
	public void partialParserFollowsInsideItsRule() {
		IPartialContentAssistParser partialParser = injector.getInstance(IPartialContentAssistParser.class);
		// Before initializeFor, the partial parser reports no follow elements for this input.
		assertEquals(0, partialParser.getFollowElements("<p> <o>", false).size());
		// Starting from the predicate-object list rule, the input needs no subject, and what
		// follows stays inside that rule: a comma, but not the triple's full stop.
		partialParser.initializeFor(grammar.getPredicateObjectListRule());
		Set<AbstractElement> inList = FollowElementsExample.followingElements(partialParser, "<p> <o>");
		assertTrue(inList.contains(grammar.getPredicateObjectListAccess().getCommaKeyword_3_1()));
		assertFalse(inList.contains(grammar.getTriplesAccess().getFullStopKeyword_6()));
		// Calling initializeFor again on the same instance changes the start rule; from the
		// triples rule the full stop is offered again.
		partialParser.initializeFor(grammar.getTriplesRule());
		assertTrue(FollowElementsExample.followingElements(partialParser, "<s> <p> <o>").contains(grammar.getTriplesAccess().getFullStopKeyword_6()));
	}
}
