INSERT INTO JOB VALUES (1, 'job', 3), (2, 'job', 1), (3, 'other', NULL);
INSERT INTO BUILD VALUES (1, 1, 1), (2, 1, 2), (3, 1, 3), (4, 2, 1);
INSERT INTO ISSUE_TO_BUILD VALUES (1, 'JI-1'), (2, 'JI-2'), (3, 'JI-3'), (3, 'JI-5'), (4, 'JI-4');
