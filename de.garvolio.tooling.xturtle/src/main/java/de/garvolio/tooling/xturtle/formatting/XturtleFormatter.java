package de.garvolio.tooling.xturtle.formatting;

import com.google.inject.Inject;

import de.garvolio.tooling.xturtle.services.XturtleGrammarAccess;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.EcoreUtil2;
import org.eclipse.xtext.GrammarUtil;
import org.eclipse.xtext.ParserRule;
import org.eclipse.xtext.RuleCall;
import org.eclipse.xtext.formatting.impl.OneWhitespaceFormatter;
import org.eclipse.xtext.parsetree.reconstr.ITokenStream;

/**
 * Writes one space between tokens where the grammar hides whitespace (directives, and between
 * statements), and none inside a triple: there WS is a token of its own, which the syntactic
 * sequencer writes.
 */
public class XturtleFormatter extends OneWhitespaceFormatter {

	@Inject
	private XturtleGrammarAccess grammarAccess;

	/** Triples and the rules it calls, which all read WS as a token. */
	private Set<AbstractRule> wsTokenRules;

	@Override
	public ITokenStream createFormatterStream(String initalIndentation, ITokenStream outputStream, boolean preserveWhitespaces) {
		return new OneWhitespaceFormatterStream(outputStream, preserveWhitespaces) {
			private boolean insideTriple;

			@Override
			public void writeSemantic(EObject grammarElement, String value) throws IOException {
				// A prefix name and its colon stand together, as Turtle writes them.
				if (insideTriple || grammarElement == grammarAccess.getPrefixIdAccess().getColonKeyword_1_1())
					wsWritten = true;
				super.writeSemantic(grammarElement, value);
				insideTriple = isInTriples(grammarElement) && grammarElement != grammarAccess.getTriplesAccess().getFullStopKeyword_6();
			}
		};
	}

	protected boolean isInTriples(EObject grammarElement) {
		if (wsTokenRules == null) {
			wsTokenRules = new HashSet<AbstractRule>();
			collectCalledRules(grammarAccess.getTriplesRule());
		}
		return wsTokenRules.contains(GrammarUtil.containingRule(grammarElement));
	}

	private void collectCalledRules(AbstractRule rule) {
		if (rule instanceof ParserRule && wsTokenRules.add(rule))
			for (RuleCall call : EcoreUtil2.getAllContentsOfType(rule, RuleCall.class))
				collectCalledRules(call.getRule());
	}
}
