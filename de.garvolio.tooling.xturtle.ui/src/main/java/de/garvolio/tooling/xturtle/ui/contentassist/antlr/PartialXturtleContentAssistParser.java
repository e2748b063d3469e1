/*
 * Computes content-assist follow elements starting from one grammar rule chosen by the caller,
 * rather than from the document's top rule. initializeFor must be called first; until then
 * getFollowElements returns an empty list.
 */
package de.garvolio.tooling.xturtle.ui.contentassist.antlr;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.xtext.AbstractRule;
import org.eclipse.xtext.ui.codetemplates.ui.partialEditing.IPartialContentAssistParser;
import org.eclipse.xtext.ui.editor.contentassist.antlr.FollowElement;
import org.eclipse.xtext.ui.editor.contentassist.antlr.internal.AbstractInternalContentAssistParser;
import org.eclipse.xtext.util.PolymorphicDispatcher;

public class PartialXturtleContentAssistParser extends XturtleParser implements IPartialContentAssistParser {
    private AbstractRule rule;

    public void initializeFor(AbstractRule rule) {
        this.rule = rule;
    }

    @Override
    protected Collection<FollowElement> getFollowElements(AbstractInternalContentAssistParser parser) {
        // An unset rule, or a rule that is an unresolved proxy, yields no follow elements instead
        // of failing.
        if (rule == null || rule.eIsProxy())
		return Collections.emptyList();
        // The rule name becomes a method name on the internal parser. For example, rule Triples
        // gives entryRuleTriples, and the dispatcher calls that zero-argument method on the
        // parser.
        String ruleName = "entryRule" + rule.getName();
        PolymorphicDispatcher<Collection<FollowElement>> dispatcher = new PolymorphicDispatcher<Collection<FollowElement>>(
                ruleName, 0, 0, Collections.singletonList(parser));
        dispatcher.invoke();
        return parser.getFollowElements();
    }
}
