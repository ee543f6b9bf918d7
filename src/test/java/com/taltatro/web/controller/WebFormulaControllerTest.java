/*
 * Posts formulas to the formula endpoint, expecting either a numeric result or a refusal for
 * unbalanced parentheses.
 */
package com.taltatro.web.controller;

import com.taltatro.ApiTestSupport;
import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Evaluating arithmetic formulas through /formulaController/doFormula. */
class WebFormulaControllerTest extends ApiTestSupport {

    @Test
    void evaluatesFormulasAndRefusesAnUnbalancedOne() throws Exception {
        // Multiplication binds first, so 2*3 gives 6, plus 1 gives 7, returned as a double.
        assertEquals(7.0, ok(postForm("/formulaController/doFormula", "formula", "1+2*3")).get("obj"));
        // The client sends the formula HTML-escaped; the controller unescapes it.
        assertEquals(1.5, ok(postForm("/formulaController/doFormula", "formula", "(4-1)&#47;2")).get("obj"));

        // A missing closing parenthesis is answered with status 500 and a message that mentions
        // parentheses.
        Map<String, Object> unbalanced = postForm("/formulaController/doFormula", "formula", "(1+2");
        assertEquals(500, unbalanced.get("status"), String.valueOf(unbalanced));
        assertTrue(String.valueOf(unbalanced.get("message")).contains("parentheses"), String.valueOf(unbalanced));
    }
}
