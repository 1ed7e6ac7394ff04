/*
 * Evaluates a space-separated comparison such as "score + 2 >= 10" against integer variables.
 * processPredicate first has resolveVariables replace every known variable name with its value and
 * reject tokens that are neither digits nor operators. processArithmetic then folds "+" and "-"
 * from left to right, and finally the three remaining tokens are compared. Tokens must be
 * separated by exactly one space, because splitting is on a single space.
 */
package com.minovex.pp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BooleanPredicateProcessor {

    /**
     * Only unsigned decimal digits count, so a literal like "-3" is rejected; negative values can
     * enter only through variables or subtraction.
     */
    private boolean isNumeric(String str) {
        for (int i = 0; i < str.length(); ++i) {
            char character = str.charAt(i);

            if (character < '0' || character > '9') return false;
        }

        return true;
    }

    /**
     * Whenever the token before position i is "+" or "-", the sum or difference is written into
     * position i and the two tokens before it are nulled, so the running total carries forward
     * into later operations. For example, ["4","+","3","-","2","<","9"] gets "7" at index 2, then
     * "5" at index 4, and after the nulls are dropped the result is ["5","<","9"].
     */
    String[] processArithmetic(String[] variableComponents) {

        for (int i = 2; i < variableComponents.length; ++i) {
            if (variableComponents[i - 1].equals("+")) {
                variableComponents[i] =
                    Integer.toString(Integer.parseInt(variableComponents[i - 2])
                        + Integer.parseInt(variableComponents[i]));

                variableComponents[i - 1] = null;
                variableComponents[i - 2] = null;
            } else if (variableComponents[i - 1].equals("-")) {
                variableComponents[i] =
                    Integer.toString(Integer.parseInt(variableComponents[i - 2])
                        - Integer.parseInt(variableComponents[i]));

                variableComponents[i - 1] = null;
                variableComponents[i - 2] = null;
            }
        }

        // Get rid of the nulls.
        List<String> finalExpression = new ArrayList<>(variableComponents.length);

        for (String s : variableComponents) {
            if (s != null) finalExpression.add(s);
        }

        return finalExpression.toArray(new String[] {});
    }

    public boolean processPredicate(String predicate,
                                    Map<String, Integer> variables) {
        String[] variableComponents = resolveVariables(predicate, variables);
        variableComponents = processArithmetic(variableComponents);

        // After folding, the expression must be operand, comparison, operand; any tokens past
        // index 2 are not read.
        String operator = variableComponents[1];

        int operand1 = Integer.parseInt(variableComponents[0]);
        int operand2 = Integer.parseInt(variableComponents[2]);

        switch (operator) {
            case ">":
                return operand1 > operand2;

            case "<":
                return operand1 < operand2;

            case ">=":
                return operand1 >= operand2;

            case "<=":
                return operand1 <= operand2;

            case "==":
                return operand1 == operand2;

            // Any operator outside the five comparisons raises a RuntimeException whose message
            // includes that operator.
            default:
                throw new RuntimeException(String.format("Listen you mother fucker, I'm not " +
                                                             "interested in that operation. Take your %s and " +
                                                             "fuck off!", operator));
        }
    }

    /**
     * Variable lookup is tried before the literal check, so a map key that looks like a number or
     * operator would still be substituted. Unknown names throw here, before any arithmetic runs.
     */
    private String[] resolveVariables(String predicate,
                                      Map<String, Integer> variables) {
        String[] result = predicate.split(" ");

        // Try to resolve each string piece as a variable.
        for (int i = 0; i < result.length; ++i) {
            if (variables.containsKey(result[i])) {
                result[i] = variables.get(result[i]).toString();
            } else if (!isNumeric(result[i])
                && !isAnOperator(result[i])) {
                throw new RuntimeException(
                    String.format("Unable to resolve variable for string = '%s'",
                                  result[i]));
            }
        }

        return result;
    }

    /**
     * "+" and "-" are accepted here so that resolveVariables passes them on to processArithmetic,
     * even though processPredicate compares only with the other five.
     */
    private boolean isAnOperator(String str) {
        switch (str) {
            case "<":
            case "<=":
            case ">":
            case ">=":
            case "==":
            case "-":
            case "+":
                return true;

            default:
                return false;
        }
    }
}
